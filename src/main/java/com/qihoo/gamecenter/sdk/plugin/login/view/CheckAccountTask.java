package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.Telephony;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.plugin.account.LoginManager;
import com.qihoo.gamecenter.sdk.plugin.utils.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The account to find the password of, to the account server, which texts a code to the
 * account's phone. On this phone's own number the code is read from the texts as it comes in
 * (state 10, the code filled in); otherwise, or when none came in time, it is typed (state 11,
 * with the seconds already waited). An account with no phone gets the other ways (state 3); a
 * refusal shows on the form.
 */
class CheckAccountTask extends AsyncTask<Void, Void, JSONObject> {
    static final long POLL_MS = 2000;
    static final long WAIT_LIMIT_MS = 30000;
    private final FindPasswordInputDlg dlg;

    CheckAccountTask(FindPasswordInputDlg dlg) {
        this.dlg = dlg;
        dlg.pendingAccount = dlg.accountInput.getText().toString();
    }

    /** Asks the server to text the account's phone a code; its reply. */
    static JSONObject sendCode(Context context, String account) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "CommonAccount.sendResetPwdSmsCode");
        params.put("account", account);
        return LoginManager.call(context, params);
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        long start = System.currentTimeMillis();
        JSONObject reply = sendCode(dlg.activity, dlg.pendingAccount);
        try {
            if (reply.optInt("errno", -1) == 0 && FindPasswordInputDlg.isLocalPhoneNumber(dlg, reply.optString("mobile"))) {
                String code;
                while ((code = readCode(dlg.activity, start)) == null && System.currentTimeMillis() - start < WAIT_LIMIT_MS) {
                    Thread.sleep(POLL_MS);
                }
                reply.putOpt("smscode", code);
            }
            reply.put("sms_wait_cost", reply.optLong("sms_wait_cost") + (System.currentTimeMillis() - start) / 1000);
        } catch (Exception e) {
            Logger.error("CheckAccountTask", "wait for the code", e);
        }
        return reply;
    }

    /** The code in the newest text received since then; null when none came or texts can't be read. */
    static String readCode(Context context, long since) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI, new String[] { "body" },
                    "date >= ?", new String[] { String.valueOf(since) }, "date DESC");
            if (cursor != null && cursor.moveToFirst()) {
                Matcher code = Pattern.compile("\\d{4,8}").matcher(cursor.getString(0));
                return code.find() ? code.group() : null;
            }
        } catch (Exception e) {
            Logger.error("CheckAccountTask", "read texts", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject reply) {
        dlg.progress.hide();
        int errno = reply.optInt("errno", -1);
        String mobile = reply.optString("mobile");
        if (errno != 0) {
            FindPasswordInputDlg.showError(dlg, FindPasswordInputDlg.getServerErrorMessage(errno, reply.optString("errmsg")));
            return;
        } else if (TextUtils.isEmpty(mobile)) {
            dlg.callback.onResult(3, null);
            return;
        }
        Map params = new HashMap();
        params.put("phone_number", mobile);
        params.put("login_account", dlg.pendingAccount);
        if (reply.has("smscode")) {
            params.put("smscode", reply.optString("smscode"));
            dlg.callback.onResult(10, params);
        } else {
            params.put("sms_wait_cost", String.valueOf(reply.optLong("sms_wait_cost")));
            dlg.callback.onResult(11, params);
        }
    }
}
