package com.qihoo.gamecenter.sdk.plugin.register.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A message with up to two buttons; each button calls its listener (none: it only closes).
 */
public class ConfirmDialog extends AlertDialog {

	public ConfirmDialog(Activity activity, String skinKey) {
		super(activity);
	}

	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		setButton(BUTTON_POSITIVE, text, listener);
	}

	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		setButton(BUTTON_NEGATIVE, text, listener);
	}
}
