package com.qihoo.gamecenter.sdk.plugin.modules;

import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;

/**
 * A plug-in screen: it runs in the host's container activity, the target, with the intent the
 * host sent.
 */
public interface ActivityModule {
	void run(ActivityControlInterface target, int msgWhat, Intent param);
}
