package com.garvotor.outsdk.cservice;

import android.content.Context;

/**
 * Drafts kept across visits, by int key: -257 the feedback problem, -258 the contact type's
 * index, -259 the contact.
 */
public class DraftStore {
	private static final String PREFS = "cservice_drafts";

	public static String read(Context context, int key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(String.valueOf(key), null);
	}

	public static void write(Context context, int key, String text) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(String.valueOf(key), text).commit();
	}

	public static void clear(Context context, int key) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(String.valueOf(key)).commit();
	}
}
