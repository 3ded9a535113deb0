package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import android.content.DialogInterface;

/** "Tick it" in the agreement prompt: the box is ticked and the prompt closes. */
final class ContractCheckListener implements DialogInterface.OnClickListener {
	private final RegisterName name;

	ContractCheckListener(RegisterName name) {
		this.name = name;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		name.contractCheckBox.setChecked(true, true);
		dialog.dismiss();
	}
}
