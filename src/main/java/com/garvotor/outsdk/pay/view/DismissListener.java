/*
 * Each time the dialog it is attached to is dismissed, by any button or by back, stops the timer
 * of smsVerifyBox.
 */
package com.garvotor.outsdk.pay.view;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {
	private final APayContainer container;

	DismissListener(APayContainer container) {
		this.container = container;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		container.smsVerifyBox.stopTimer();
	}
}
