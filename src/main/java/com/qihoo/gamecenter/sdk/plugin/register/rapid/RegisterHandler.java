package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The page's main-thread work posted for later: the online check of a name (obj). */
final class RegisterHandler extends Handler {
	static final int CHECK_NAME = 1;
	private final RegisterName name;

	RegisterHandler(RegisterName name) {
		super(Looper.getMainLooper());
		this.name = name;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == CHECK_NAME) {
			RegisterName.checkNameOnline(name, (String) msg.obj, name.sdkVer);
		}
	}
}
