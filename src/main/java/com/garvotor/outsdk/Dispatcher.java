package com.garvotor.outsdk;

import android.content.res.Configuration;

import java.lang.ref.WeakReference;

/**
 * The screen the plug-in's dispatcher started last: its function code, the orientation it started
 * in and its activity. The dispatcher finishes a new request for the same code while that screen
 * is still up; reset forgets it, so the next request starts anew.
 */
public final class Dispatcher {
	public static int functionCode = 0;
	public static int orientation = Configuration.ORIENTATION_LANDSCAPE;
	public static WeakReference activityRef = new WeakReference(null);

	public static synchronized void reset() {
		functionCode = 0;
		activityRef = new WeakReference(null);
	}
}
