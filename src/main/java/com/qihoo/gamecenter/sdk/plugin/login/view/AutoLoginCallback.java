/*
 * Moves the device account's login reply onto the activity's UI thread, where the login input
 * dialog can touch its views.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import com.qihoo.gamecenter.sdk.plugin.account.LoginCallback;

import org.json.JSONObject;

/**
 * The reply of the device account's login, on the UI thread.
 */
class AutoLoginCallback implements LoginCallback {
    private final LoginInputDialog owner;

    AutoLoginCallback(LoginInputDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onLoginResult(final JSONObject result) {
        owner.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The progress hides before the reply is handled, whatever the result.
                owner.loginProgress.hide();
                owner.onLoginResponse(result);
            }
        });
    }
}
