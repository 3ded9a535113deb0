/*
 * Routes broadcasts to a new ScheduleTask. A response-message action goes to responseNofication,
 * boot completion re-arms the delayed alarm, and a check-message action runs schedule. Any other
 * action, or a null intent, is ignored.
 */
package com.qihoo.gamecenter.sdk.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.plugin.Schedule.ScheduleTask;
import com.qihoo.gamecenter.sdk.plugin.utils.Logger;

public class ScheduleReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug("ScheduleReceiver", "function = onReceive");

		// Each branch makes its own ScheduleTask, so this receiver keeps no state between
		// broadcasts.
		if (intent != null) {
			String action = intent.getAction();
			if ("com.qihoo.gamecenter.sdk.plugin.scheduletask.action.response_message".equals(action)) {
				Logger.debug("ScheduleReceiver", "action = " + action);
				new ScheduleTask().responseNofication(context, intent);
			} else if ("android.intent.action.BOOT_COMPLETED".equals(action)) {
				Logger.debug("ScheduleReceiver", "action = " + action);
				new ScheduleTask().setDelayAlarm(context);
			} else if ("com.qihoo.gamecenter.sdk.plugin.scheduletask.action.check_message".equals(action)) {
				Logger.debug("ScheduleReceiver", "action = " + action);
				new ScheduleTask().schedule(context, intent);
			}
		}
	}
}
