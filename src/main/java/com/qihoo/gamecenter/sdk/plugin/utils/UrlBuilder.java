package com.qihoo.gamecenter.sdk.plugin.utils;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.plugin.common.utils.Utils;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * The account server's interface: one address, each call named by its "method" parameter.
 */
public class UrlBuilder {
	public static final String ACCOUNT_API = "https://login.account.example/intf.php";

	/**
	 * The call's URL: its parameters, the game's app key and, when given, the caller's source
	 * token ("from"); null when a value cannot be encoded.
	 */
	public static String buildUrl(Context context, Map<String, String> params, String token) {
		StringBuilder url = new StringBuilder(ACCOUNT_API).append("?appkey=");
		try {
			url.append(URLEncoder.encode(String.valueOf(Utils.getAppKey(context)), "UTF-8"));
			if (!TextUtils.isEmpty(token)) {
				url.append("&from=").append(URLEncoder.encode(token, "UTF-8"));
			}
			for (Map.Entry<String, String> param : new TreeMap<String, String>(params).entrySet()) {
				if (param.getValue() != null) {
					url.append('&').append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
				}
			}
		} catch (Exception e) {
			Logger.error("UrlBuilder", "buildUrl", e);
			return null;
		}
		return url.toString();
	}
}
