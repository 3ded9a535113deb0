package com.qihoo.gamecenter.sdk.plugin.task.update;

import android.content.Context;

import com.qihoo.gamecenter.sdk.plugin.invite.UpdateCheckTask;

/**
 * The update check of function code 41: the same as code 20's.
 */
public class CheckUpdateTask extends UpdateCheckTask {

	public CheckUpdateTask(Context context) {
		super(context);
	}
}
