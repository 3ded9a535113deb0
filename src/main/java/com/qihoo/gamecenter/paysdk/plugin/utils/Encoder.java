package com.qihoo.gamecenter.paysdk.plugin.utils;

/**
 * One-way encoding of an account or device id, short enough for the stored config files.
 */
public class Encoder {

	public static String encode(String value) {
		return ViewUtil.md5(value);
	}
}
