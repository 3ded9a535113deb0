package com.qihoo.gamecenter.paysdk.plugin.utils;

import android.util.Log;

/**
 * Trace log of the login and account flows.
 */
public class TraceLog {

	/** Whether the trace is logged, so its texts are worth building. */
	public static boolean isEnabled() {
		return Log.isLoggable("TRACE_ACCOUNT", Log.DEBUG);
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void log(String tag, String msg, Throwable t) {
		Log.d(tag, msg, t);
	}
}
