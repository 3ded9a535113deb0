/*
 * Stores values in the private "garvotor_pay" preferences file, all as strings. The last amount is
 * stored as text and read back as a long. ExplainQueryTask stores pay type explanations here under
 * its own keys.
 */
package com.garvotor.outsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo.gamecenter.plugin.common.utils.Utils;

/**
 * The pay screens' stored values: the last pay type and amount (in fen), and texts by key.
 */
public final class PayPrefs {
	private static final String LAST_TYPE = "last_pay_type";
	private static final String LAST_AMOUNT = "last_pay_amount";

	/**
	 * Every call opens the same file by name, so each caller sees the others' writes.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("garvotor_pay", Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes to disk before returning, so the caller waits for the write.
		prefs(context).edit().putString(key, value).commit();
	}

	public static String getLastPayType(Context context) {
		return getString(context, LAST_TYPE);
	}

	public static void saveLastPayType(Context context, String type) {
		putString(context, LAST_TYPE, type);
	}

	/** 0 when none was saved. */
	public static long getLastPayAmount(Context context) {
		return Utils.toLong(getString(context, LAST_AMOUNT));
	}

	/**
	 * The caller passes the amount already formatted as text, and getLastPayAmount parses it back.
	 */
	public static void saveLastPayAmount(Context context, String fen) {
		putString(context, LAST_AMOUNT, fen);
	}
}
