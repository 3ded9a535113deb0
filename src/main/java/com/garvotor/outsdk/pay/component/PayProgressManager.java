package com.garvotor.outsdk.pay.component;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one progress dialog shown while a payment is under way.
 */
public enum PayProgressManager {
	INSTANCE;

	private ProgressDialog dialog;

	public void show(Activity activity, String message) {
		dismiss();
		dialog = ProgressDialog.show(activity, null, message, true, false);
	}

	public void dismiss() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				// its activity has gone
			}
			dialog = null;
		}
	}
}
