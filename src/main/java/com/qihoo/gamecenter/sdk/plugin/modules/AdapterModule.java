package com.qihoo.gamecenter.sdk.plugin.modules;

import android.content.Intent;

import com.qihoo.gamecenter.paysdk.plugin.logincontrol.LoginLayer;
import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;

/**
 * Codes 1 (log in) and 14 (switch account): the login screen, LoginLayer.
 */
public class AdapterModule implements ActivityModule {
	@Override
	public void run(ActivityControlInterface target, int msgWhat, Intent param) {
		new LoginLayer().run(target, msgWhat, param);
	}
}
