/*
 * Sends a tap on the cancel button to ConfirmView's onCancel, which decides what cancelling does.
 */
package com.garvotor.outsdk.settings;

import android.view.View;

/**
 * ConfirmView's cancel button: reports the choice.
 */
final class CancelClickListener implements View.OnClickListener {
	private final ConfirmView confirmView;

	CancelClickListener(ConfirmView confirmView) {
		this.confirmView = confirmView;
	}

	@Override
	public void onClick(View v) {
		confirmView.onCancel();
	}
}
