/*
 * Switches the password field between shown and masked according to the checkbox's state after the
 * click. The clicked view must be a CustomCheckBox, or the cast throws.
 */
package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.register.view.CustomCheckBox;

/** "Show password": ticked shows the password's text (145), cleared masks it (129). */
final class ShowPasswordListener implements View.OnClickListener {
	private final RegisterName name;

	ShowPasswordListener(RegisterName name) {
		this.name = name;
	}

	@Override
	public void onClick(View v) {
		name.pwdEdit.setInputType(((CustomCheckBox) v).isCheckedState() ? 145 : 129);
		// Puts the cursor after the last character, so typing continues at the end after the
		// switch.
		name.pwdEdit.setSelection(name.pwdEdit.getText().length());
	}
}
