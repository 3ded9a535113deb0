/*
 * Keeps string values in one private SharedPreferences file shared by every caller, such as
 * LoginTask's minimum version that BindServiceAction reads later.
 */
package com.qihoo.gamecenter.paysdk.plugin.utils;

import android.content.Context;

/**
 * The login part's stored values.
 */
public class PreferenceStore {
	private static final String PREFS = "paysdk_plugin_prefs";

	public static void putString(Context context, String key, String value) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key) {
		// Null when the key was never stored.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
	}
}
