package com.qihoo.gamecenter.sdk.plugin.modules.weibologin;

/**
 * The login view, told that a stored weibo account was forgotten: its authorization no longer
 * logs in.
 */
public interface WeiboLoginCallback {
    void onWeiboUserDeleted(String name);
}
