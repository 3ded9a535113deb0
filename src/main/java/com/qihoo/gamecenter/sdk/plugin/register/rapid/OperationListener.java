package com.qihoo.gamecenter.sdk.plugin.register.rapid;

/**
 * What the registration pages and the title bar ask of the screen: an action by its flag (back,
 * the agreement, progress, a result to hand back), or a name registration to send.
 */
public interface OperationListener {
	void onAction(String flag, Object data);

	void onRegister(String account, String pwd, String typedCode, String captchaKey, RapidRegisterCallback callback);
}
