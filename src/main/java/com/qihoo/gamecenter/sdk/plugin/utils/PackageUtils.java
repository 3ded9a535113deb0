package com.qihoo.gamecenter.sdk.plugin.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;

/**
 * What the plug-in knows of the game that hosts it.
 */
public class PackageUtils {
	public static final String META_CHANNEL = "QIHOO_SDK_CHANNEL";

	/** The logged-in user's weibo bind state ("bindok", "bindexpire", "bindnew"); "" when unknown. */
	private static String bindStatus = "";

	public static String getBindStatus() {
		return bindStatus;
	}

	public static void setBindStatus(String status) {
		bindStatus = status == null ? "" : status;
	}

	public static String getQid() {
		return CurrentUser.getQid();
	}

	public static String getUserPhone() {
		return CurrentUser.getUserPhone();
	}

	/** No user is logged in: only what the device itself holds can be had, not the servers' data of a user. */
	public static boolean isLocalOnly() {
		return TextUtils.isEmpty(getQid());
	}

	/** Forgets what was known of the last user, when a login starts anew. */
	public static void reset() {
		bindStatus = "";
	}

	/** The game's distribution channel, from its manifest's meta-data; null when it has none. */
	public static String getChannel(Context context) {
		try {
			Bundle meta = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return meta == null ? null : meta.getString(META_CHANNEL);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
