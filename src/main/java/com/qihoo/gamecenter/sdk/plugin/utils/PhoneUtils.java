/*
 * Reads and writes typed values in one private SharedPreferences file, with a default for a
 * missing key in each getter, and reads the SIM's line number.
 */
package com.qihoo.gamecenter.sdk.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

/**
 * The plug-in's stored values on this device.
 */
public class PhoneUtils {
	private static final String PREFS = "plugin_prefs";

	/**
	 * Looked up again on each call; every accessor goes through it, so all keys share the one
	 * file.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String key) {
		return prefs(context).getInt(key, 0);
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static String getString(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static float getFloat(Context context, String key) {
		// A missing key reads as -1 here, not 0 as in getInt.
		return prefs(context).getFloat(key, -1f);
	}

	public static void putFloat(Context context, String key, float value) {
		prefs(context).edit().putFloat(key, value).commit();
	}

	public static void remove(Context context, String[] keys) {
		// All removals go into one editor and one commit, so the keys go together; an empty array
		// still commits.
		SharedPreferences.Editor editor = prefs(context).edit();
		for (String key : keys) {
			editor.remove(key);
		}
		editor.commit();
	}

	/** This phone's number as its SIM gives it; null when unknown or not allowed. */
	public static String getPhoneNumber(Context context) {
		// Without the phone permission this throws SecurityException, which becomes null.
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}
}
