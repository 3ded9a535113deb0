/*
 * Stand-in for the host SDK's interface (outside code) that the plug-in's DispatcherImpl
 * implements: dispatch opens a screen in the container, execute runs a background call.
 */
package com.qihoo.gamecenter.sdk.protocols;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

public interface IDispatcher {
    void dispatch(ActivityControlInterface target, int msgWhat, int functionCode, Intent param);

    void execute(Context context, int msgWhat, int functionCode, Intent param, IDispatcherCallback callback);
}
