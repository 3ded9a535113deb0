package com.qihoo.gamecenter.sdk.plugin.utils;

import java.util.Locale;

/**
 * A password as the account server takes and the login keeps it: its MD5, 32 lower-case hex digits.
 */
public class CryptoUtils {
	public static String encrypt(String text) {
		return ViewUtils.md5(text).toLowerCase(Locale.US);
	}
}
