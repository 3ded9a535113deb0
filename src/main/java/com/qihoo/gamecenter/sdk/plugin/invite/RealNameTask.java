package com.qihoo.gamecenter.sdk.plugin.invite;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/**
 * Whether the logged-in user has registered a real name, from the game-centre server.
 */
public class RealNameTask extends GameCenterTask {

	public RealNameTask(Context context) {
	}

	@Override
	public void execute(Context context, int msgWhat, Intent param, IDispatcherCallback callback) {
		answer(context, callback, "/realname/state");
	}
}
