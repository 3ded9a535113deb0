package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.plugin.account.LoginManager;
import com.qihoo.gamecenter.sdk.plugin.register.utils.RegisterUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers the phone number with the SMS code it was texted and a temporary password. A new
 * account goes on to setting its password (state 5, with the number and the temporary password);
 * a number that has an account already goes on to the registered-number step (state 6, with the
 * number and the login token the server gave for it). Any other answer shows as the tip.
 */
class RegisterTask extends AsyncTask<Void, Void, JSONObject> {
    private final RegWaitSmsCodeDialog owner;
    private final String phoneNumber;
    private final String smsCode;
    private final String password = ViewUtils.generateRandomCode();

    RegisterTask(RegWaitSmsCodeDialog owner) {
        this.owner = owner;
        this.phoneNumber = owner.mPhoneNum;
        this.smsCode = owner.mSmsCode.getText().toString();
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        return LoginManager.call(owner.mContext,
                RegisterUtils.getRegisterWithSmsCodeUrl(owner.mContext, phoneNumber, password, smsCode, null));
    }

    @Override
    protected void onPostExecute(JSONObject reply) {
        owner.mProgressDialog.hide();
        int errno = reply.optInt("errno", -1);
        if (errno == 0 || errno == 1037) {
            Map params = new HashMap();
            params.put("mobile_phone_number", phoneNumber);
            params.put("mobile_password", errno == 0 ? password : reply.optString("tmptoken"));
            owner.mCallback.onResult(errno == 0 ? 5 : 6, params);
        } else {
            RegWaitSmsCodeDialog.showTipOn(owner, RegWaitSmsCodeDialog.getErrorMessage(errno, reply.optString("errmsg")));
        }
    }
}
