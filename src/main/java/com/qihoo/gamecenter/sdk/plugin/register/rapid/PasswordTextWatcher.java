package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.register.utils.RegisterUtils;

/**
 * Typing a password: only ASCII stays (the rest is cut from the first other character on), its
 * clear button shows while there is text, and the tip goes.
 */
final class PasswordTextWatcher implements TextWatcher {
	private final RegisterName name;

	PasswordTextWatcher(RegisterName name) {
		this.name = name;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		RegisterUtils.truncateAtNonAscii(s);
		name.pwdClearButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
		name.removeTip();
	}
}
