/*
 * Opens the guardianship page when its button is clicked, by calling initParentGuardianshipViewer
 * on the login layer it was given.
 */
package com.qihoo.gamecenter.paysdk.plugin.logincontrol;

import android.view.View;

/**
 * The guardianship button opens the guardianship page.
 */
class GuardianshipClickListener implements View.OnClickListener {
	private final LoginLayer layer;

	GuardianshipClickListener(LoginLayer layer) {
		this.layer = layer;
	}

	@Override
	public void onClick(View v) {
		layer.initParentGuardianshipViewer();
	}
}
