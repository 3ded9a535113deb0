package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.plugin.account.LoginManager;
import com.qihoo.gamecenter.sdk.plugin.utils.CryptoUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the registered number's account the typed password, by the login token the server gave
 * for the number, then logs in by that token (state 2, as a phone account); a refusal shows as
 * the tip.
 */
class ResetPasswordTask extends AsyncTask<Void, Void, JSONObject> {
    private final PhoneRegistedDialog owner;
    private final String password;

    ResetPasswordTask(PhoneRegistedDialog owner, String password) {
        this.owner = owner;
        this.password = password;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        Map<String, String> request = new HashMap<String, String>();
        request.put("method", "CommonAccount.loginByToken");
        request.put("account", owner.accountName);
        request.put("token", owner.accountToken);
        request.put("newpwd", CryptoUtils.encrypt(password));
        return LoginManager.call(owner.activity, request);
    }

    @Override
    protected void onPostExecute(JSONObject reply) {
        owner.loginProgress.hide();
        int errno = reply.optInt("errno", -1);
        if (errno == 0) {
            Map map = new HashMap();
            map.put("token_login_account", owner.accountName);
            map.put("token_login_token", owner.accountToken);
            map.put("login_type", "4");
            map.put("is_local_phone_account", "true");
            owner.callback.onResult(2, map);
        } else {
            owner.showTip(PhoneRegistedDialog.getServerErrorMessage(errno, reply.optString("errmsg")));
        }
    }
}
