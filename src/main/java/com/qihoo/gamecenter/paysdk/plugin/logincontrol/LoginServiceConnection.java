/*
 * Takes the account service's binder when it connects: the bind timer stops, the binder is wrapped
 * and handed to AccountAgent, the bind time is traced, and the login layer changes to state 2 with
 * 2, where the timeout and StoreVersionAction pass 1.
 */
package com.qihoo.gamecenter.paysdk.plugin.logincontrol;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qihoo.a.a.b;
import com.qihoo.gamecenter.paysdk.plugin.utils.TraceLog;

/**
 * The account service's connection: once connected, its accounts are asked for.
 */
class LoginServiceConnection implements ServiceConnection {
	private final LoginLayer layer;

	LoginServiceConnection(LoginLayer layer) {
		this.layer = layer;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		layer.stopBindTimer();
		layer.mAccountService = b.a(service);
		layer.mAccountAgent.setAccountService(layer.mAccountService);
		TraceLog.log("TRACE_ACCOUNT", "bind COST=" + (System.currentTimeMillis() - layer.mBindServiceCost));
		layer.changeTo(2, 2, null, "LoginServiceConnection");
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// AccountAgent is cleared too, so its canLoginByService turns false.
		layer.mAccountService = null;
		layer.mAccountAgent.setAccountService(null);
	}
}
