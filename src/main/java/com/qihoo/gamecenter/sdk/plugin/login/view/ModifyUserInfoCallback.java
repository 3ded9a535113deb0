package com.qihoo.gamecenter.sdk.plugin.login.view;

import com.qihoo.gamecenter.sdk.plugin.register.rapid.RapidRegisterCallback;
import com.qihoo.gamecenter.sdk.plugin.utils.Logger;

import org.json.JSONObject;

/**
 * The weibo-made account's new name: the server's answer, the user as a login gives it, ends the
 * login.
 */
class ModifyUserInfoCallback implements RapidRegisterCallback {
    private final LoginInputDialog owner;
    private final String accountType;

    ModifyUserInfoCallback(LoginInputDialog owner, String accountType) {
        this.owner = owner;
        this.accountType = accountType;
    }

    @Override
    public void onRapidRegisterResult(JSONObject result) {
        Logger.info("LoginInputDialog", "user info of the " + accountType + " account set");
        owner.onLoginResponse(result);
    }
}
