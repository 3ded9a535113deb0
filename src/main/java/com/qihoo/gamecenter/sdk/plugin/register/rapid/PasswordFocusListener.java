/*
 * When the password field gains focus, calls switchClearButtons with true, as the name field's
 * listener does with false. Losing focus does nothing here.
 */
package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import android.view.View;

/** The password field, focused: its clear button shows. */
final class PasswordFocusListener implements View.OnFocusChangeListener {
	private final RegisterName name;

	PasswordFocusListener(RegisterName name) {
		this.name = name;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			RegisterName.switchClearButtons(name, true);
		}
	}
}
