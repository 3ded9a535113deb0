package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import android.view.View;

/** The verify code field, focused: no clear button shows. */
final class VerifyCodeFocusListener implements View.OnFocusChangeListener {
	private final RegisterName name;

	VerifyCodeFocusListener(RegisterName name) {
		this.name = name;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			RegisterName.hideClearButtons(name);
		}
	}
}
