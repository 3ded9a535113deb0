package com.qihoo.gamecenter.sdk.plugin.invite;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/**
 * Shows (extra "show" true) or hides the floating toolbar's icon, and answers its state.
 */
public class FloatWindowTask extends ToolbarTask {

	public FloatWindowTask(Context context) {
		super(context);
	}

	@Override
	public void execute(Context context, int msgWhat, Intent param, IDispatcherCallback callback) {
		floatWindowShown = param.getBooleanExtra("show", floatWindowShown);
		super.execute(context, msgWhat, param, callback);
	}
}
