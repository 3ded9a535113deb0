/*
 * Keeps the verify dialog's pay button enabled only while smsVerifyBox reports a code is ready.
 * The check is made again on every keystroke and on Done.
 */
package com.garvotor.outsdk.pay.view;

import com.garvotor.outsdk.pay.component.APayWidget;
import com.garvotor.outsdk.pay.component.PaySelectorDialog;

/**
 * The verify dialog's pay button is enabled while a code is ready.
 */
final class VerifyInputCallback implements APayWidget.InputCallback {
	private final APayContainer container;
	private final PaySelectorDialog dialog;

	VerifyInputCallback(APayContainer container, PaySelectorDialog dialog) {
		this.container = container;
		this.dialog = dialog;
	}

	@Override
	public void onInputDone() {
		// Done does not pay here. It only runs the same readiness check.
		onInputChanged();
	}

	@Override
	public void onInputChanged() {
		dialog.setRightButtonEnabled(container.smsVerifyBox.isVerifyReady());
	}
}
