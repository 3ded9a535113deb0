package com.qihoo.gamecenter.paysdk.plugin.logincontrol;

import android.view.View;

/**
 * Long presses on the guardianship page are swallowed (no copy or link menu).
 */
class WebLongClickListener implements View.OnLongClickListener {
	WebLongClickListener(LoginLayer layer) {
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
