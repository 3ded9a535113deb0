package com.qihoo.gamecenter.sdk.plugin.utils;

import android.util.Log;

/**
 * The plug-in's log. Its callers use several names for the same levels: debug, d and log write
 * at debug level, info and i at info level, error and e at error level.
 */
public class Logger {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void log(String tag, String msg) {
		debug(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void i(String tag, String msg) {
		info(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}

	public static void e(String tag, String msg) {
		error(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		error(tag, msg, t);
	}
}
