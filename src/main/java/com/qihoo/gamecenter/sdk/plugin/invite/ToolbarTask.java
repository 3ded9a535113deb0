package com.qihoo.gamecenter.sdk.plugin.invite;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.modules.ExecuteModule;

/**
 * The floating toolbar's state: {"show":true} while its icon is to be shown. The host draws the
 * icon; closing it (ToolbarModule) lasts until the next successful login (LoginManager.saveLoginResult).
 */
public class ToolbarTask implements ExecuteModule {
	public static volatile boolean floatWindowShown = true;

	public ToolbarTask(Context context) {
	}

	@Override
	public void execute(Context context, int msgWhat, Intent param, IDispatcherCallback callback) {
		callback.onFinished(GameCenterTask.result("show", floatWindowShown));
	}
}
