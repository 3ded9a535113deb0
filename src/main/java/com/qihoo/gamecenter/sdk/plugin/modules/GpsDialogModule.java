/*
 * Tells the host whether GPS location is on, and asks the user to turn it on when it is off. When
 * the provider is already enabled it answers at once and shows no dialog. Otherwise a dialog that
 * cannot be dismissed offers to open the system location settings. Either way answer() sends
 * {"gps_open": ...} through the container and then closes it.
 */
package com.qihoo.gamecenter.sdk.plugin.modules;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.invite.GameCenterTask;

/**
 * Asks to turn location (GPS) on when it is off: "turn on" opens the location settings, "cancel"
 * declines. Answers {"gps_open":true} when it is on or the settings were opened, else false.
 */
public class GpsDialogModule implements ActivityModule {

	@Override
	public void run(ActivityControlInterface target, int msgWhat, Intent param) {
		// The target must be the container Activity, which answer() also casts to
		// ActivityInitInterface.
		final Activity activity = (Activity) target;
		LocationManager location = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		if (location.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			answer(activity, true);
			return;
		}
		// Both buttons share one listener, and only the positive button counts as opening.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean open = which == DialogInterface.BUTTON_POSITIVE;
				if (open) {
					activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				}
				// Here true means the settings screen was opened, not that the user actually
				// turned GPS on.
				answer(activity, open);
			}
		};
		// Not cancelable, so the dialog cannot go away without an answer reaching the host.
		new AlertDialog.Builder(activity).setTitle(StringResolver.getString(UiStringKey.note_tips))
				.setMessage(StringResolver.getString(UiStringKey.gps_open_tips))
				.setPositiveButton(StringResolver.getString(UiStringKey.turn_on), listener)
				.setNegativeButton(StringResolver.getString(UiStringKey.cancel), listener).setCancelable(false).show();
	}

	/**
	 * The callback is sent before finish(), so the host has the answer by the time the container
	 * closes.
	 */
	static void answer(Activity activity, boolean open) {
		((ActivityInitInterface) activity).execCallback(GameCenterTask.result("gps_open", open));
		activity.finish();
	}
}
