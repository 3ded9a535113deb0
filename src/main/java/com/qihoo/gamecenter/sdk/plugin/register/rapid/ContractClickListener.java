/*
 * Asks the screen's listener to show the agreement, passing the contract page. If no listener is
 * set, the tap is ignored.
 */
package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import android.view.View;

/** The user agreement's label: the screen shows the agreement. */
final class ContractClickListener implements View.OnClickListener {
	private final RegisterName name;

	ContractClickListener(RegisterName name) {
		this.name = name;
	}

	@Override
	public void onClick(View v) {
		if (name.operationListener != null) {
			name.operationListener.onAction("to_view_protocal", ProtocolLinkClickListener.CONTRACT_HTML);
		}
	}
}
