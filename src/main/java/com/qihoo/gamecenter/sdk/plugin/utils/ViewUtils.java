package com.qihoo.gamecenter.sdk.plugin.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.qihoo.gamecenter.paysdk.plugin.utils.ViewUtil;

/**
 * The plug-in's view and device helpers. The ones it shares with the login part's ViewUtil
 * (dpToPx, md5, isPhoneNumber, isNetworkAvailable, ...) are ViewUtil's own.
 */
public class ViewUtils extends ViewUtil {

	public static String getUserAgent() {
		return getSdkVersion();
	}

	/** Whether the app's manifest declares the receiver class. */
	public static boolean isReceiverDeclared(Context context, String className) {
		try {
			ActivityInfo[] receivers = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
			if (receivers != null) {
				for (ActivityInfo receiver : receivers) {
					if (className.equals(receiver.name)) {
						return true;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("ViewUtils", "isReceiverDeclared", e);
		}
		return false;
	}

	/** Where a notification stat comes from: this app. */
	public static String getStatFrom(Context context) {
		return context.getPackageName();
	}
}
