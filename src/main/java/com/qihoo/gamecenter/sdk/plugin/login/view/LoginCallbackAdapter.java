package com.qihoo.gamecenter.sdk.plugin.login.view;

import com.qihoo.gamecenter.sdk.plugin.account.LoginCallback;

import org.json.JSONObject;

/**
 * The reply of the device account's token login, on the UI thread: its progress goes and the
 * one-key dialog ends the login.
 */
class LoginCallbackAdapter implements LoginCallback {
    private final OneKeyLoginDlg owner;

    LoginCallbackAdapter(OneKeyLoginDlg owner) {
        this.owner = owner;
    }

    @Override
    public void onLoginResult(final JSONObject result) {
        owner.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                owner.loginProgress.hide();
                owner.doOnWeiboLoginFine(result);
            }
        });
    }
}
