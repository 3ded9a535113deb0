/*
 * Watches the contact field and copies each edit into FeedBackLayout.lastContactInput, but only
 * while the spinner still shows the type remembered in lastSelectedIndex.
 */
package com.garvotor.outsdk.cservice;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps the remembered contact current while its type is the one selected. */
class ContactTextWatcher implements TextWatcher {
	private final FeedBackLayout owner;

	ContactTextWatcher(FeedBackLayout owner) {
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
		// A negative index means no type is remembered yet, so edits are not kept.
		if (owner.lastSelectedIndex >= 0 && owner.typeSpinner.getSelectedItemPosition() == owner.lastSelectedIndex) {
			owner.lastContactInput = s.toString();
		}
	}
}
