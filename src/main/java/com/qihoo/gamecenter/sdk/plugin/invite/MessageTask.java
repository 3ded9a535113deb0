package com.qihoo.gamecenter.sdk.plugin.invite;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/**
 * The logged-in user's messages, newest first, from the game-centre server.
 */
public class MessageTask extends GameCenterTask {

	public MessageTask(Context context) {
	}

	@Override
	public void execute(Context context, int msgWhat, Intent param, IDispatcherCallback callback) {
		answer(context, callback, "/message/list");
	}
}
