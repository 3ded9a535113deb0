package com.qihoo.gamecenter.paysdk.plugin.logincontrol;

/**
 * The last way: no account service at this app-store version, so the login input starts with this
 * device's own accounts.
 */
class StoreVersionAction implements ConnectAction {
	private final LoginLayer layer;

	StoreVersionAction(LoginLayer layer) {
		this.layer = layer;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public boolean execute() {
		layer.changeTo(2, 1, null, "StoreVersionAction");
		return true;
	}
}
