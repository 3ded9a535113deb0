package com.qihoo.gamecenter.sdk.plugin.modules;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/**
 * A plug-in background call: it answers the host through the callback with a JSON string.
 */
public interface ExecuteModule {
	void execute(Context context, int msgWhat, Intent param, IDispatcherCallback callback);
}
