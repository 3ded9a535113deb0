package com.qihoo.gamecenter.sdk.plugin.invite;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/**
 * The logged-in user's coupons for this game, from the game-centre server.
 */
public class CouponTask extends GameCenterTask {

	public CouponTask(Context context) {
	}

	@Override
	public void execute(Context context, int msgWhat, Intent param, IDispatcherCallback callback) {
		answer(context, callback, "/coupon/list");
	}
}
