/*
 * Changes a newly registered account's password off the UI thread, using the owner's loginName,
 * its temporary loginPassword and the typed password. Back on the UI thread it hides the progress.
 * Then it either hands a login map to the owner's callback or shows a tip.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.account.LoginManager;
import com.qihoo.gamecenter.sdk.plugin.register.utils.RegisterUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes the new account's temporary password to the one typed, then logs in with it (state 2,
 * as a phone account); a refusal shows as the tip.
 */
class SetPasswordTask extends AsyncTask<Void, Void, JSONObject> {
    private final SetPasswordDialog owner;
    private final String password;

    SetPasswordTask(SetPasswordDialog owner, String password) {
        this.owner = owner;
        this.password = password;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        // getModifyPwdUrl builds the request from the old and new passwords, and LoginManager.call
        // returns the reply as JSON.
        return LoginManager.call(owner.activity,
                RegisterUtils.getModifyPwdUrl(owner.activity, owner.loginName, owner.loginPassword, password, null));
    }

    @Override
    protected void onPostExecute(JSONObject reply) {
        owner.loginProgress.hide();
        // A missing errno reads as -1, so it counts as a failure.
        if (reply.optInt("errno", -1) == 0) {
            Map<String, String> map = new HashMap<>();
            map.put("login_name", owner.loginName);
            map.put("login_pwd", password);
            map.put("login_type", "4");
            map.put("is_local_phone_account", "true");
            owner.loginCallback.onResult(2, map);
        } else {
            String tip = reply.optString("errmsg");
            // A null or empty errmsg falls back to the set-password-fail string.
            SetPasswordDialog.displayTip(owner, TextUtils.isEmpty(tip) ? StringResolver.getString(UiStringKey.reg_set_pwd_fail) : tip);
        }
    }
}
