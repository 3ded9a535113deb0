/*
 * Stand-in for the host SDK's interface (outside code): how a plug-in screen answers the host,
 * through the container activity that shows it.
 */
package com.qihoo.gamecenter.sdk.common;

public interface ActivityInitInterface {
    void execCallback(String result);
}
