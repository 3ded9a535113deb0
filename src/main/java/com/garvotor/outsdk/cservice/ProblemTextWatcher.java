/*
 * Listens on FeedBackLayout's problem field and enables or disables its submit button after each
 * edit.
 */
package com.garvotor.outsdk.cservice;

import android.text.Editable;
import android.text.TextWatcher;

/** Submit is enabled while the problem field holds text. */
class ProblemTextWatcher implements TextWatcher {
	private final FeedBackLayout owner;

	ProblemTextWatcher(FeedBackLayout owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any character counts, whitespace included: the length is not trimmed here, though the
		// submitted problem is.
		owner.submitButton.setEnabled(s.length() > 0);
	}
}
