package com.garvotor.outsdk.crypto;

import android.util.Base64;

/**
 * Encodes a flag for a request parameter.
 */
public final class CryptoUtil {
	public static String encode(String text) {
		return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
	}
}
