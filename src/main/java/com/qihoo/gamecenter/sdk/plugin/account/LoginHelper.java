package com.qihoo.gamecenter.sdk.plugin.account;

import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboLoginCallback;
import com.qihoo.gamecenter.sdk.plugin.register.rapid.RapidRegisterCallback;

/**
 * The login view as LoginManager reaches it, for logins the account layer starts or ends on its
 * own: a weibo auto-login's reply (onRapidRegisterResult) and its forgotten weibo account.
 */
public interface LoginHelper extends RapidRegisterCallback, WeiboLoginCallback {
    /** An automatic login failed: the view shows no error tip for what the user did not do. */
    boolean onAutoLoginFailed();
}
