package com.opera.spx.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.opera.spx.periodNotification.PeriodNotificationService;

/**
 * The notification worker stops when the network goes; this starts the service again when it
 * comes back.
 */
public class NetworkChangedReceiver extends BroadcastReceiver {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (isNetworkAvailable(context)) {
			context.startService(new Intent(context, PeriodNotificationService.class));
		}
	}
}
