/*
 * Acts as both the click listener of the SMS code step and the callback of its re-fetch. onClick
 * tells the buttons apart by identity. The re-fetch's answer comes back to onPhoneCheckResult,
 * which turns the reply JSON into a tip.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.text.TextUtils;
import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.register.rapid.RapidRegisterCallback;
import com.qihoo.gamecenter.sdk.plugin.request.PhoneNumberCheckTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The SMS code step's buttons: re-fetch has the code texted once more and counts down again;
 * register sends the code. A re-fetch that failed shows why as the tip.
 */
class RegWaitClickListener implements View.OnClickListener, RapidRegisterCallback {
    private final RegWaitSmsCodeDialog owner;

    RegWaitClickListener(RegWaitSmsCodeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (v == owner.mButtonRe) {
            // The check is started with this listener as its callback, with the flags set to true.
            new PhoneNumberCheckTask(owner.mContext, owner.mSkinName).check(owner.mPhoneNum, true, true, this);
            // The countdown restarts at once, without waiting for the check's answer.
            owner.startCountdown();
        } else if (v == owner.mBtnReg) {
            RegWaitSmsCodeDialog.register(owner);
        }
    }

    @Override
    public void onPhoneCheckResult(Map result) {
        String tip;
        try {
            JSONObject json = new JSONObject((String) result.get("result"));
            // A missing errno is passed as -1. A result that is not valid JSON leaves the tip
            // null.
            tip = RegWaitSmsCodeDialog.getErrorMessage(json.optInt("errno", -1), json.optString("errmsg"));
        } catch (JSONException e) {
            tip = null;
        }
        // A null or empty tip falls back to the send-fail string.
        RegWaitSmsCodeDialog.showTipOn(owner, TextUtils.isEmpty(tip) ? StringResolver.resolve(UiStringKey.reg_sms_send_fail) : tip);
    }
}
