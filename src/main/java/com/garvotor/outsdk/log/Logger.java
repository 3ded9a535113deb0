package com.garvotor.outsdk.log;

import android.util.Log;

/**
 * The pay and customer-service log. debug tells whether debug-only request details are sent.
 */
public class Logger {
	public static boolean debug = false;

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void log(String tag, String msg, Throwable t) {
		Log.d(tag, msg, t);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
