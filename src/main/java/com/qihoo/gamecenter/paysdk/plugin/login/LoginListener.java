package com.qihoo.gamecenter.paysdk.plugin.login;

/**
 * Told when a login succeeded, with its trace.
 */
public interface LoginListener {
	void onLoginSuccess(String traceInfo, String traceData);
}
