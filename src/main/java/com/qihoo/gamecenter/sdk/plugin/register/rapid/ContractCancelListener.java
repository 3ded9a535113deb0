package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import android.content.DialogInterface;

/** "Cancel" in the agreement prompt: it closes, the box stays clear. */
final class ContractCancelListener implements DialogInterface.OnClickListener {
	private final RegisterName name;

	ContractCancelListener(RegisterName name) {
		this.name = name;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
