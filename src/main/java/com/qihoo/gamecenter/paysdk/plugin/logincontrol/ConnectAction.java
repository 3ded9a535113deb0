package com.qihoo.gamecenter.paysdk.plugin.logincontrol;

/**
 * One way of reaching the account service, tried in turn by tryToConnectAccountService until one
 * is available and done.
 */
interface ConnectAction {
	boolean isAvailable();

	boolean execute();
}
