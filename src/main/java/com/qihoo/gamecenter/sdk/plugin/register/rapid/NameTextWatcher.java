package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Typing a name: its clear button shows while there is text, and the tip goes. */
final class NameTextWatcher implements TextWatcher {
	private final RegisterName name;

	NameTextWatcher(RegisterName name) {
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
		name.nameClearButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
		name.removeTip();
	}
}
