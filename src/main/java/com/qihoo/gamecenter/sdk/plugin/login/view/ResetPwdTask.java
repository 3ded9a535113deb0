/*
 * Serves both reset-password forms. Each package-level constructor copies its form's account,
 * phone, code, new password, progress and callback into final fields, then records its form in
 * codeRead or codeTyped. doInBackground sends the request through LoginManager.call off the UI
 * thread. onPostExecute, on the UI thread, hides the progress, then either logs in or sends the
 * error to the recorded form.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.content.Context;
import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.plugin.account.LoginManager;
import com.qihoo.gamecenter.sdk.plugin.utils.CryptoUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A reset form's new password, with the code texted to the account's phone, to the account
 * server. Set: the login input logs the account in with it (state 2). Refused: the server's
 * reason shows on the form, at the code when it is about the code.
 */
class ResetPwdTask extends AsyncTask<Void, Void, JSONObject> {
    private final Context context;
    private final String account;
    private final String phone;
    private final String smsCode;
    private final String password;
    private final ManualLoginProgress progress;
    private final LoginCallback callback;
    /**
     * Set only by the constructor that takes the auto-filled form. Any other task leaves it null,
     * and onPostExecute uses this to choose where an error goes.
     */
    private ResetPwdWithSmsCode codeRead;
    private ResetPwdWithoutSmsCode codeTyped;

    ResetPwdTask(ResetPwdWithSmsCode form) {
        // The field text is read here, on the calling thread, so edits made while the request runs
        // do not change what is sent. Here the code comes from mAutoGetNum.
        this(form.mContext, form.mLoginAccount, form.mPhoneNum, form.mAutoGetNum, form.mNewPwdEdit.getText().toString(),
                form.mProgressDialog, form.mCallback);
        codeRead = form;
    }

    ResetPwdTask(ResetPwdWithoutSmsCode form) {
        this(form.activity, form.loginAccount, form.phoneNumber, form.smsCodeInput.getText().toString(),
                form.newPwdInput.getText().toString(), form.loginProgress, form.callback);
        codeTyped = form;
    }

    private ResetPwdTask(Context context, String account, String phone, String smsCode, String password,
            ManualLoginProgress progress, LoginCallback callback) {
        this.context = context;
        this.account = account;
        this.phone = phone;
        this.smsCode = smsCode;
        this.password = password;
        this.progress = progress;
        this.callback = callback;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        Map<String, String> request = new HashMap<String, String>();
        request.put("method", "CommonAccount.resetPwdBySmsCode");
        request.put("account", account);
        request.put("mobile", phone);
        request.put("smscode", smsCode);
        // Only the encrypted password goes in the request. The plain one is kept for the login map
        // on success.
        request.put("newpwd", CryptoUtils.encrypt(password));
        return LoginManager.call(context, request);
    }

    @Override
    protected void onPostExecute(JSONObject reply) {
        progress.hide();
        int errno = reply.optInt("errno", -1);
        String message = reply.optString("errmsg");
        if (errno == 0) {
            Map login = new HashMap();
            login.put("login_name", account);
            login.put("login_pwd", password);
            login.put("login_type", "2");
            callback.onResult(2, login);
        } else if (codeRead != null) {
            ResetPwdWithSmsCode.showTipOn(codeRead, ResetPwdWithSmsCode.getErrorMessage(errno, message));
        } else {
            // Errno 1350 through 1353 inclusive, e.g. 1351, put the tip at the code input. Any
            // other errno, such as 1354 or -1, puts it at the new-password input.
            ViewId anchor = errno >= 1350 && errno <= 1353 ? ViewId.RESET_PWD_SMSCODE_INPUT_ID : ViewId.RESET_PWD_NEW_PWD_ID;
            codeTyped.showTip(ResetPwdWithoutSmsCode.getServerErrorMessage(errno, message), anchor.ordinal());
        }
    }
}
