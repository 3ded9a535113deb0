/*
 * Empties the password field; watchers on that field see this as an ordinary edit to empty text.
 */
package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import android.view.View;

/** The password row's clear button. */
final class PasswordClearListener implements View.OnClickListener {
	private final RegisterName name;

	PasswordClearListener(RegisterName name) {
		this.name = name;
	}

	@Override
	public void onClick(View v) {
		name.pwdEdit.setText("");
	}
}
