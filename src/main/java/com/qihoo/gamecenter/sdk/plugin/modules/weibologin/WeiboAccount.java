package com.qihoo.gamecenter.sdk.plugin.modules.weibologin;

/**
 * A weibo user's authorization, as the Weibo app gave it.
 */
public class WeiboAccount {
    public String userId;
    /** The weibo screen name. */
    public String name;
    public String token;
    /** When the authorization ends, in wall-clock ms. */
    public long expiresAt;
}
