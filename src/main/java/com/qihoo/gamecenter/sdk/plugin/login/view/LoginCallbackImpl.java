package com.qihoo.gamecenter.sdk.plugin.login.view;

import com.qihoo.gamecenter.sdk.plugin.account.LoginRequestCallback;

import org.json.JSONObject;

/**
 * The reply of a login the input sent, on the UI thread: unless called off, its progress goes and
 * the input handles it.
 */
class LoginCallbackImpl extends LoginRequestCallback {
    private final LoginInputDialog owner;

    LoginCallbackImpl(LoginInputDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onLoginResult(final JSONObject result) {
        owner.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    owner.loginProgress.hide();
                    owner.onLoginResponse(result);
                }
            }
        });
    }
}
