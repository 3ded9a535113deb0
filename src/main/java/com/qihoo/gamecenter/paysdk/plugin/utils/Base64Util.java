/*
 * Base64 through Android's Base64: encoding never inserts line breaks, while decoding takes the
 * caller's flags.
 */
package com.qihoo.gamecenter.paysdk.plugin.utils;

import android.util.Base64;

public class Base64Util {

	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}

	public static byte[] decode(byte[] data, int flags) {
		return Base64.decode(data, flags);
	}
}
