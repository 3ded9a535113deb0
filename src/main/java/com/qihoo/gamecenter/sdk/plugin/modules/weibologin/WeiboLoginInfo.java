package com.qihoo.gamecenter.sdk.plugin.modules.weibologin;

/**
 * A weibo login: the account name it keeps the login under, and the authorization.
 */
public class WeiboLoginInfo {
    public String name;
    public WeiboAccount account;
}
