package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.register.rapid.RapidRegisterCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The answer to "text a code to this number", on the UI thread: once it went out, the code is
 * awaited for that number (state 8); otherwise the server's reason shows as the tip.
 */
class PhoneCheckCallback implements RapidRegisterCallback {
    private final UseOtherPhoneNumRegDialog owner;

    PhoneCheckCallback(UseOtherPhoneNumRegDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onPhoneCheckResult(Map result) {
        owner.progress.hide();
        String tip = null;
        try {
            JSONObject json = new JSONObject((String) result.get("result"));
            if (json.optInt("errno", -1) == 0) {
                Map params = new HashMap();
                params.put("phone_number", json.getString("mobile"));
                owner.callback.onResult(8, params);
                return;
            }
            tip = json.optString("errmsg");
        } catch (JSONException e) {
            tip = null;
        }
        UseOtherPhoneNumRegDialog.displayTip(owner, TextUtils.isEmpty(tip) ? StringResolver.getString(UiStringKey.reg_sms_send_fail) : tip);
    }
}
