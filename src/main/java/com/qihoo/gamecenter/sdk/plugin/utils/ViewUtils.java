package com.qihoo.gamecenter.sdk.plugin.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.qihoo.gamecenter.paysdk.plugin.utils.ViewUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The plug-in's view and device helpers. The ones it shares with the login part's ViewUtil
 * (dpToPx, md5, isPhoneNumber, isNetworkAvailable, ...) are ViewUtil's own.
 */
public class ViewUtils extends ViewUtil {

	public static String getUserAgent() {
		return getSdkVersion();
	}

	/** Whether the app's manifest declares the receiver class. */
	public static boolean isReceiverDeclared(Context context, String className) {
		try {
			ActivityInfo[] receivers = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
			if (receivers != null) {
				for (ActivityInfo receiver : receivers) {
					if (className.equals(receiver.name)) {
						return true;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("ViewUtils", "isReceiverDeclared", e);
		}
		return false;
	}

	/** Where a notification stat comes from: this app. */
	public static String getStatFrom(Context context) {
		return context.getPackageName();
	}

	/** The plug-in's log file of that name, in java.io.tmpdir: on Android, the app's cache folder. */
	public static File getLogFile(String name) {
		return new File(System.getProperty("java.io.tmpdir"), name);
	}

	/** Appends a line "time tag: msg" to the plug-in's log file of that name. */
	public static void writeLogFile(String name, String tag, String msg) {
		try (FileWriter out = new FileWriter(getLogFile(name), true)) {
			out.write(System.currentTimeMillis() + " " + tag + ": " + msg + "\n");
		} catch (IOException e) {
			Logger.error("ViewUtils", "writeLogFile", e);
		}
	}
}
