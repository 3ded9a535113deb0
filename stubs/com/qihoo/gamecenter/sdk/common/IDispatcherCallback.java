/*
 * Stand-in for the host SDK's interface (outside code): receives the JSON a plug-in job answers.
 */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
    void onFinished(String data);
}
