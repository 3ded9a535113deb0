package com.qihoo.gamecenter.sdk.plugin.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * What the plug-in knows of the game that hosts it.
 */
public class PackageUtils {
	public static final String META_CHANNEL = "QIHOO_SDK_CHANNEL";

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
