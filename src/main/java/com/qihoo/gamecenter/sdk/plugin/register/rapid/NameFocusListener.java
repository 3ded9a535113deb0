package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import android.text.TextUtils;
import android.view.View;

/**
 * The name field: focused, its clear button shows; left with a name in it, the name is checked
 * (through the page's handler, once the focus has moved).
 */
final class NameFocusListener implements View.OnFocusChangeListener {
	private final RegisterName name;

	NameFocusListener(RegisterName name) {
		this.name = name;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String account = name.nameEdit.getText().toString();
		if (hasFocus) {
			RegisterName.switchClearButtons(name, false);
		} else if (!TextUtils.isEmpty(account)) {
			name.handler.obtainMessage(RegisterHandler.CHECK_NAME, account).sendToTarget();
		}
	}
}
