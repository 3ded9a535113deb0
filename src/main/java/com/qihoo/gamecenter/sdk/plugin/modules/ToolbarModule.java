/*
 * Shows the confirmation view for closing the floating toolbar icon and waits for its choice,
 * which arrives as a broadcast. The first ok or cancel broadcast ends the screen. Ok marks the
 * floating window as not shown. Either choice is answered as {"close": ...} before the container
 * finishes.
 */
package com.qihoo.gamecenter.sdk.plugin.modules;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.garvotor.outsdk.settings.ConfirmView;
import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.plugin.invite.GameCenterTask;
import com.qihoo.gamecenter.sdk.plugin.invite.ToolbarTask;

/**
 * The floating toolbar's "close the floating icon?" confirmation (ConfirmView). The choice hides
 * the icon or not, and is answered to the host as {"close":true|false}.
 */
public class ToolbarModule implements ActivityModule {

	@Override
	public void run(ActivityControlInterface target, int msgWhat, Intent param) {
		final Activity activity = (Activity) target;
		activity.setContentView(new ConfirmView(activity, param));
		IntentFilter choices = new IntentFilter("action_confirm_dialog_ok");
		choices.addAction("action_confirm_dialog_cancel");
		// Registered as not exported, so only broadcasts sent from inside this app reach the
		// receiver.
		activity.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Unregistered first, so a later broadcast cannot answer a second time or reach a
				// finished activity.
				activity.unregisterReceiver(this);
				boolean close = "action_confirm_dialog_ok".equals(intent.getAction());
				if (close) {
					ToolbarTask.floatWindowShown = false;
				}
				((ActivityInitInterface) activity).execCallback(GameCenterTask.result("close", close));
				activity.finish();
			}
		}, choices, Context.RECEIVER_NOT_EXPORTED);
	}
}
