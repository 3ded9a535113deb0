package com.qihoo.gamecenter.sdk.plugin.utils;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.plugin.common.utils.Utils;

/**
 * What the plug-in knows of the game a request came from.
 */
public class AppInfoUtils {
	/** The game's app key, from its manifest. */
	public static String getAppKey(Context context, Intent intent) {
		return Utils.getAppKey(context);
	}
}
