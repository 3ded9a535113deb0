package com.qihoo.gamecenter.sdk.plugin.login.view;

import com.qihoo.gamecenter.sdk.plugin.account.LoginHelper;

import org.json.JSONObject;

/**
 * The input as LoginManager reaches it: a weibo auto-login's reply and forgotten account, and no
 * tip for a failed automatic login.
 */
class LoginHelperImpl implements LoginHelper {
    private final LoginInputDialog owner;

    LoginHelperImpl(LoginInputDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onRapidRegisterResult(JSONObject result) {
        owner.onRapidRegisterResult(result);
    }

    @Override
    public void onWeiboUserDeleted(String name) {
        owner.onWeiboUserDeleted(name);
    }

    @Override
    public boolean onAutoLoginFailed() {
        return owner.markSkipNextTip();
    }
}
