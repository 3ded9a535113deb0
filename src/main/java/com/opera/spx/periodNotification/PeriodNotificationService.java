/*
 * Runs as a sticky background service that starts one PeriodNotificationWorker thread in onCreate
 * and stops it in onDestroy by interrupting it and raising the stopped flag. The worker reads
 * serviceUrl, taken from AppInfo with a fallback when empty, calls buildPayload for each request
 * body and applyProxy on each new HTTP client. AppInfo.init must run before these, which is why
 * onCreate calls it first.
 */
package com.opera.spx.periodNotification;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.IBinder;

import com.opera.spx.common.AppInfo;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.json.JSONException;
import org.json.JSONObject;

public class PeriodNotificationService extends Service {

	private Thread workerThread = null;
	/**
	 * Volatile because onDestroy writes it on the main thread while the worker reads it on every
	 * loop pass.
	 */
	volatile boolean stopped = false; // 是否要退出
	String serviceUrl = null;

	@Override
	public void onCreate() {
		try {
			super.onCreate();
			stopped = false;

			AppInfo.init(this);

			serviceUrl = AppInfo.getMessageUrl();
			if (serviceUrl == null || serviceUrl.length() == 0) {
				serviceUrl = "https://notifications.example/mess";
			}
			// The worker starts last, after serviceUrl is set, because its run method reads that
			// field.
			workerThread = new Thread(new PeriodNotificationWorker(this));
			workerThread.start();
		} catch (Exception e) {
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate and starts a fresh worker.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {

		if (workerThread != null) {
			workerThread.interrupt();
		}
		super.onDestroy();
		stopped = true;

	}

	/**
	 * 避免因为apache，httpclient不支持代理检测导致联网失败
	 */
	public final void applyProxy(HttpClient httpclient) {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Only an available mobile connection gets the system default proxy; any other network
		// type, or none, leaves the client direct.
		if (netInfo == null || !netInfo.isAvailable()
				|| (netInfo.getType() != ConnectivityManager.TYPE_MOBILE)) {
			return;
		}
		String host = Proxy.getDefaultHost();
		if (host == null) {
			return;
		}
		int port = Proxy.getDefaultPort();
		HttpHost proxy = new HttpHost(host, port);
		httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
				proxy);
	}

	/**
	 * Each value goes under a one-letter key, and missing values are sent as "NONE", so with no
	 * channel the body holds "c":"NONE".
	 */
	static String buildPayload() {
		JSONObject nobj = new JSONObject();
		putString(nobj, "a", AppInfo.getAppId());
		putString(nobj, "u", AppInfo.getUid());
		putString(nobj, "d", AppInfo.getDeviceId());

		putString(nobj, "o", AppInfo.getOsVersion());
		putString(nobj, "m", AppInfo.getModel());
		putString(nobj, "e", AppInfo.getEdition());
		putString(nobj, "c", AppInfo.getChannel());
		putString(nobj, "l", AppInfo.getLanguage());
		putString(nobj, "r", AppInfo.getResolution());
		putString(nobj, "v", "1.0");
		return nobj.toString();
	}

	/**
	 * A JSONException from put is ignored, leaving that key out of the object.
	 */
	private static void putString(JSONObject jsonObject, String key,
			String value) {
		if (value == null || value.length() <= 0) {
			value = "NONE";
		}
		try {
			jsonObject.put(key, value);
		} catch (JSONException e) {
		}
	}
}
