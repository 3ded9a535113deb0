/*
 * Sends a tap on the confirm button to ConfirmView's onConfirm, which decides what confirming
 * does.
 */
package com.garvotor.outsdk.settings;

import android.view.View;

/**
 * ConfirmView's confirm button: reports the choice.
 */
final class ConfirmClickListener implements View.OnClickListener {
	private final ConfirmView confirmView;

	ConfirmClickListener(ConfirmView confirmView) {
		this.confirmView = confirmView;
	}

	@Override
	public void onClick(View v) {
		confirmView.onConfirm();
	}
}
