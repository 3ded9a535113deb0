package com.qihoo.gamecenter.paysdk.plugin.logincontrol;

/**
 * The account service did not connect in time: it is let go, and the login input starts with this
 * device's own accounts (the list itself then picks an auto-login or shows the input).
 */
class BindTimeoutTask implements Runnable {
	private final LoginLayer layer;

	BindTimeoutTask(LoginLayer layer) {
		this.layer = layer;
	}

	@Override
	public void run() {
		layer.doUnBind();
		layer.changeTo(2, 1, null, "BindTimeoutTask");
	}
}
