package com.garvotor.outsdk.pay.support;

import android.content.Intent;

import com.qihoo.gamecenter.plugin.common.pay.OutRes;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public final class PayHelper {

	/**
	 * The answer the host gets for a pay screen: error_code 0 paid, 1 failed, -1 left unpaid, -2
	 * the order is placed and not paid yet; error_msg says it in words.
	 */
	public static String createResult(int payResult) {
		OutRes.string text = payResult == 0 ? OutRes.string.pay_succeed
				: payResult == 1 ? OutRes.string.pay_fail
				: payResult == -2 ? OutRes.string.pay_proceeding : OutRes.string.pay_cancel;
		try {
			return new JSONObject().put("error_code", payResult).put("error_msg", OutRes.getString(text)).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** The user's part of a pay request: user_id and access_token. */
	public static Map<String, String> fromIntent(Intent intent) {
		Map<String, String> params = new TreeMap<String, String>();
		params.put("user_id", intent.getStringExtra("qihoo_user_id"));
		params.put("access_token", intent.getStringExtra("access_token"));
		return params;
	}
}
