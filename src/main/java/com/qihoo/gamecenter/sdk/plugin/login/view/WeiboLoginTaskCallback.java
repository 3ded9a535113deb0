package com.qihoo.gamecenter.sdk.plugin.login.view;

import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboAccount;
import com.qihoo.gamecenter.sdk.plugin.register.rapid.RapidRegisterCallback;

import org.json.JSONObject;

/**
 * The one-key dialog's weibo login reply, on the UI thread: an account the server made up a name
 * for first gets the weibo user's name; otherwise the login ends.
 */
class WeiboLoginTaskCallback implements RapidRegisterCallback {
    private final OneKeyLoginDlg owner;
    private final WeiboAccount account;

    WeiboLoginTaskCallback(OneKeyLoginDlg owner, WeiboAccount account) {
        this.owner = owner;
        this.account = account;
    }

    @Override
    public void onRapidRegisterResult(JSONObject result) {
        if (result.optInt("errno", -1) != 0 || !owner.checkModify360UserInfo(account, result, result.toString())) {
            owner.doOnWeiboLoginFine(result);
        }
    }
}
