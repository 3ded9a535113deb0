package com.qihoo.gamecenter.paysdk.plugin.logincontrol;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the login input's scroll view closes its drop-down, whose place would go stale; the
 * touch still scrolls.
 */
class LoginInputTouchListener implements View.OnTouchListener {
	private final LoginLayer layer;

	LoginInputTouchListener(LoginLayer layer) {
		this.layer = layer;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		layer.mLoginInputDialog.onScrolled();
		return false;
	}
}
