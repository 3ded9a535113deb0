/*
 * Posts a server message as a notification on its own channel. The tap target is chosen in order:
 * a url opens in a viewer, else the action is started, else the app's launch activity. With none
 * of these, tapping does nothing beyond auto-cancel.
 */
package com.opera.spx.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Shows a message from the server. A tap opens its url, else starts its action, else the app.
 */
public class NotificationHelper {
	private static final String CHANNEL_ID = "spx_messages";
	/**
	 * The id is fixed, so each new message replaces the one shown before it.
	 */
	private static final int NOTIFICATION_ID = 1;

	public static void showNotification(Context context, String action, String title, String content, String url) {
		Intent intent;
		// Null and empty strings both count as absent, so the url takes priority over the action.
		if (url != null && url.length() > 0) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		} else if (action != null && action.length() > 0) {
			intent = new Intent(action);
		} else {
			// This returns null for an app without a launch activity, and then no content intent
			// is set.
			intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating the channel on every call is harmless, because recreating an existing channel
		// keeps it.
		nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
		Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID);
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setTicker(title)
				.setContentTitle(title)
				.setContentText(content)
				.setAutoCancel(true);
		if (intent != null) {
			// NEW_TASK is needed because the context may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// With request code 0 and UPDATE_CURRENT, every notification reuses one PendingIntent,
			// which is updated to this intent.
			builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		nm.notify(NOTIFICATION_ID, builder.build());
	}
}
