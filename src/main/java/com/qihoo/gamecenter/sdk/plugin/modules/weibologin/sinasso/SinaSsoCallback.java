package com.qihoo.gamecenter.sdk.plugin.modules.weibologin.sinasso;

import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboAccount;

/**
 * The Weibo app's answer to a sign-in: the user's authorization, or null when none was given.
 */
public interface SinaSsoCallback {
    void onWeiboLogin(WeiboAccount account);
}
