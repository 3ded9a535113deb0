/*
 * Empties the name field; watchers on that field see this as an ordinary edit to empty text.
 */
package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import android.view.View;

/** The name row's clear button. */
final class NameClearListener implements View.OnClickListener {
	private final RegisterName name;

	NameClearListener(RegisterName name) {
		this.name = name;
	}

	@Override
	public void onClick(View v) {
		name.nameEdit.setText("");
	}
}
