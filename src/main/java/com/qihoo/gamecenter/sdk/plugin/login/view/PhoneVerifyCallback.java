/*
 * Hands the phone check's result back to the login input: it logs the time since startTime, then
 * posts the map to the activity's UI thread for LoginInputDialog.onPhoneCheckResult.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import com.qihoo.gamecenter.sdk.plugin.register.rapid.RapidRegisterCallback;
import com.qihoo.gamecenter.sdk.plugin.utils.Logger;

import java.util.Map;

/**
 * The phone check's answer, on the UI thread.
 */
class PhoneVerifyCallback implements RapidRegisterCallback {
    private final LoginInputDialog owner;
    private final long startTime;

    PhoneVerifyCallback(LoginInputDialog owner, long startTime) {
        this.owner = owner;
        this.startTime = startTime;
    }

    @Override
    public void onPhoneCheckResult(final Map result) {
        // The time is measured from the startTime given at construction, e.g. a start of 1500 and
        // a now of 1800 logs 300 ms.
        Logger.info("LoginInputDialog", "phone check took " + (System.currentTimeMillis() - startTime) + " ms");
        // The owner's views may be touched on the UI thread only, so the result goes through
        // runOnUiThread.
        owner.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                owner.onPhoneCheckResult(result);
            }
        });
    }
}
