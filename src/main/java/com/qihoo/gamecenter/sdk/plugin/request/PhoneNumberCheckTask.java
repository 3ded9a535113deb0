package com.qihoo.gamecenter.sdk.plugin.request;

import android.app.Activity;

import com.qihoo.gamecenter.sdk.plugin.account.LoginManager;
import com.qihoo.gamecenter.sdk.plugin.register.rapid.RapidRegisterCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Has the account server text a registration code to a phone number. The answer reaches
 * callback.onPhoneCheckResult on the UI thread as {"result": the reply's JSON string}: errno 0
 * with the number ("mobile") once the code went out, else the server's errno and errmsg.
 * resend asks for the code already texted to the number once more; quiet reports failures only.
 */
public class PhoneNumberCheckTask {
    private final Activity activity;

    public PhoneNumberCheckTask(Activity activity, String appKey) {
        this.activity = activity;
    }

    public void check(final String phoneNumber, final boolean resend, final boolean quiet,
            final RapidRegisterCallback callback) {
        new Thread() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("method", "CommonAccount.sendSmsCode");
                params.put("mobile", phoneNumber);
                params.put("resend", resend ? "1" : "0");
                JSONObject reply = LoginManager.call(activity, params);
                if (quiet && reply.optInt("errno", -1) == 0) {
                    return;
                }
                final Map result = new HashMap();
                result.put("result", reply.toString());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPhoneCheckResult(result);
                    }
                });
            }
        }.start();
    }
}
