package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** The keyboard's Done on the last field registers, as the button does. */
final class ImeActionListener implements TextView.OnEditorActionListener {
	private final RegisterName name;

	ImeActionListener(RegisterName name) {
		this.name = name;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId != EditorInfo.IME_ACTION_DONE) {
			return false;
		}
		RegisterName.doRegister(name);
		return true;
	}
}
