package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import android.view.View;

/** A tap on the verify image fetches a new one. */
final class VerifyImageClickListener implements View.OnClickListener {
	private final RegisterName name;

	VerifyImageClickListener(RegisterName name) {
		this.name = name;
	}

	@Override
	public void onClick(View v) {
		name.requestVerifyCode();
	}
}
