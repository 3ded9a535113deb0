package com.qihoo.gamecenter.paysdk.plugin.logincontrol;

import com.qihoo.gamecenter.paysdk.plugin.utils.PreferenceStore;

/**
 * Binds the account centre's service, when the installed app store carries one at the minimum
 * version (kept by LoginTask, else any).
 */
class BindServiceAction implements ConnectAction {
	static final String PACKAGE = "com.qihoo.appstore";
	static final String SERVICE = "com.qihoo.accountcenter.AccountCenterService";
	/**
	 * The MD5 of the account centre's signing key. The project does not hold it, so no
	 * installed package passes the check and the login goes on without the service.
	 */
	static final String SIGN_MD5 = "";

	private final LoginLayer layer;

	BindServiceAction(LoginLayer layer) {
		this.layer = layer;
	}

	@Override
	public boolean isAvailable() {
		String min = PreferenceStore.getString(layer.mContainer, "appstore_service_min_ver");
		return layer.mAppStoreServiceVer > 0 && layer.mAppStoreServiceVer >= (min == null ? 0 : Integer.parseInt(min));
	}

	@Override
	public boolean execute() {
		return layer.doBind(PACKAGE, SERVICE, SIGN_MD5);
	}
}
