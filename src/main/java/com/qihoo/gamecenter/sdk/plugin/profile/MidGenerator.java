package com.qihoo.gamecenter.sdk.plugin.profile;

import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

/**
 * The machine id sent to the server: a one-way hash of the device id, so the id itself never
 * leaves the device.
 */
public class MidGenerator {

	public static String generateMid(String imei) {
		return TextUtils.isEmpty(imei) ? "" : ViewUtils.md5(imei);
	}
}
