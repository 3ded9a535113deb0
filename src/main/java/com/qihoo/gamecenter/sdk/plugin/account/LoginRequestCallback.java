package com.qihoo.gamecenter.sdk.plugin.account;

/**
 * A login reply's receiver that its view can call off: a cancelled one ignores the reply.
 */
public abstract class LoginRequestCallback implements LoginCallback {
    public boolean cancelled;
}
