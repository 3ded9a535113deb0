package com.qihoo.gamecenter.sdk.plugin.modules.weibologin;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.plugin.utils.PhoneUtils;

/**
 * A user's answers to the prompt to log in again with weibo when the authorization expired, and
 * how such a login is started.
 */
public class WeiboLoginUtils {
	private static final String REFRESH_CANCELED = "weibo_token_refresh_canceled";

	public static boolean isTokenRefreshCanceled(Context context, String qid) {
		return PhoneUtils.getBoolean(context, REFRESH_CANCELED + qid);
	}

	public static void setTokenRefreshCanceled(Context context, String qid) {
		PhoneUtils.putBoolean(context, REFRESH_CANCELED + qid, true);
	}

	/** Opens the login screen (switch account, function code 14) in the host's container, with the request's extras. */
	public static void startWeiboLogin(Context context, String containerActivityName, Intent request) {
		Intent intent = new Intent(request).setClassName(context, containerActivityName).putExtra("function_code", 14)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
