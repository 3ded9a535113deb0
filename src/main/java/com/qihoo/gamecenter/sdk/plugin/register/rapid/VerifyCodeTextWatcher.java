/*
 * Removes the verify code tip after any edit of the field; the before and during callbacks do
 * nothing.
 */
package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import android.text.Editable;
import android.text.TextWatcher;

/** Typing the verify code takes the tip away. */
final class VerifyCodeTextWatcher implements TextWatcher {
	private final RegisterName name;

	VerifyCodeTextWatcher(RegisterName name) {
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
		name.removeTip();
	}
}
