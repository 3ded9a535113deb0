package com.qihoo.gamecenter.sdk.plugin.profile;

import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

/**
 * How a profile keeps a phone number.
 */
public class ProfileUtils {
	/** The number's digits, cut to its last 11 (the mobile number without a country code). */
	public static String formatPhone(String phone) {
		String digits = ViewUtils.cleanPhone(phone);
		return digits.length() > 11 ? digits.substring(digits.length() - 11) : digits;
	}
}
