package com.qihoo.gamecenter.sdk.plugin.login.view;

import com.qihoo.gamecenter.sdk.plugin.register.rapid.RapidRegisterCallback;
import com.qihoo.gamecenter.sdk.plugin.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The weibo-made account's new name: the server's answer, the user as a login gives it, ends the
 * login; when the name could not be set, the login's own reply (loginReply) ends it.
 */
class UserInfoModifyCallback implements RapidRegisterCallback {
    private final OneKeyLoginDlg owner;
    private final String loginReply;

    UserInfoModifyCallback(OneKeyLoginDlg owner, String loginReply) {
        this.owner = owner;
        this.loginReply = loginReply;
    }

    @Override
    public void onRapidRegisterResult(JSONObject result) {
        try {
            owner.doOnWeiboLoginFine(result.optInt("errno", -1) == 0 ? result : new JSONObject(loginReply));
        } catch (JSONException e) {
            Logger.e("OneKeyLoginDlg", "user info reply", e);
        }
    }
}
