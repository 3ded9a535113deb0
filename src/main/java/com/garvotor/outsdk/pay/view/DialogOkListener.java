package com.garvotor.outsdk.pay.view;

import android.content.DialogInterface;

/**
 * The failure dialog's OK: closes it and leaves the form as it is.
 */
final class DialogOkListener implements DialogInterface.OnClickListener {

	DialogOkListener(APayContainer container) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
