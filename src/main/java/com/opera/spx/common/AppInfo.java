/*
 * Gathers the app and device values sent to the message server. init must run before the getters,
 * because until then most of them return null. The build, model and language are read again on
 * each call. getMessageUrl depends only on a system property.
 */
package com.opera.spx.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.qihoo.gamecenter.plugin.common.http.HttpHelper;

import java.util.Locale;
import java.util.UUID;

/**
 * What the app tells the message server about itself and the device. init reads it once; a value
 * that can't be read stays null.
 */
public class AppInfo {
	/**
	 * Set only by init and never changed elsewhere, so these values are null before init runs.
	 */
	private static String appId;
	private static String uid;
	private static String deviceId;
	private static String edition;
	private static String channel;
	private static String resolution;

	public static void init(Context context) {
		appId = context.getPackageName();
		SharedPreferences sp = context.getSharedPreferences("spx_cnm_prefs", Context.MODE_PRIVATE);
		uid = sp.getString("uid", null);
		// A new random UUID is created only when none is stored. It is then kept in spx_cnm_prefs,
		// so the uid stays the same across runs.
		if (uid == null) {
			uid = UUID.randomUUID().toString();
			sp.edit().putString("uid", uid).commit();
		}
		deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// If the package lookup fails, only edition is reset. channel keeps whatever value it had,
		// which is null on a first init.
		try {
			PackageManager pm = context.getPackageManager();
			edition = pm.getPackageInfo(appId, 0).versionName;
			ApplicationInfo ai = pm.getApplicationInfo(appId, PackageManager.GET_META_DATA);
			// The channel is null when the manifest has no meta-data, or has no QIHOO_SDK_CHANNEL
			// entry.
			channel = ai.metaData == null ? null : ai.metaData.getString("QIHOO_SDK_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			edition = null;
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width by height in pixels as read at init, for example "1080x1920". It does not follow
		// later rotation.
		resolution = dm.widthPixels + "x" + dm.heightPixels;
	}

	public static String getMessageUrl() {
		String server = System.getProperty(HttpHelper.SERVER_PROPERTY);
		return server == null ? null : server + "/mess";
	}

	public static String getAppId() {
		return appId;
	}

	public static String getUid() {
		return uid;
	}

	public static String getDeviceId() {
		return deviceId;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getEdition() {
		return edition;
	}

	public static String getChannel() {
		return channel;
	}

	public static String getLanguage() {
		// The locale's toString form, for example "zh_CN".
		return Locale.getDefault().toString();
	}

	public static String getResolution() {
		return resolution;
	}
}
