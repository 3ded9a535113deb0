package com.garvotor.outsdk.pay.view;

import android.content.DialogInterface;

/**
 * The verify dialog's pay button: pays with the code typed.
 */
final class VerifyPayClickListener implements DialogInterface.OnClickListener {
	private final APayContainer container;

	VerifyPayClickListener(APayContainer container) {
		this.container = container;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		container.submitPay();
	}
}
