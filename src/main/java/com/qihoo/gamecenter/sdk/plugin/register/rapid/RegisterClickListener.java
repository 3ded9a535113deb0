package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import android.view.View;

/** The register button: checks the form and sends it. */
final class RegisterClickListener implements View.OnClickListener {
	private final RegisterName name;

	RegisterClickListener(RegisterName name) {
		this.name = name;
	}

	@Override
	public void onClick(View v) {
		RegisterName.doRegister(name);
	}
}
