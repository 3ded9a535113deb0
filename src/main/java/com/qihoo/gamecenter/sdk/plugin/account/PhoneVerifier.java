package com.qihoo.gamecenter.sdk.plugin.account;

import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.qihoo.gamecenter.paysdk.plugin.utils.ViewUtil;
import com.qihoo.gamecenter.sdk.plugin.register.rapid.RapidRegisterCallback;
import com.qihoo.gamecenter.sdk.plugin.utils.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Learns this phone's number from the account server: the phone texts the server a code the
 * server issued, and the server, having got the text, answers with the number and a token that
 * logs its account in (errno 0 for a new account, 1037 for one the number already had). No SIM
 * gives errno 9997. The answer reaches callback.onPhoneCheckResult as {"result": json string},
 * off the UI thread.
 */
public class PhoneVerifier {
    public static final int WAITING = 9999;
    public static final long POLL_MS = 2000;
    public static final long POLL_LIMIT_MS = 30000;

    public void verify(final Context context, Intent intent, final RapidRegisterCallback callback) {
        new Thread() {
            @Override
            public void run() {
                Map result = new HashMap();
                result.put("result", check(context).toString());
                callback.onPhoneCheckResult(result);
            }
        }.start();
    }

    static JSONObject check(Context context) {
        JSONObject reply = new JSONObject();
        try {
            if (!ViewUtil.isSimReady(context)) {
                return reply.put("errno", 9997);
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("method", "CommonAccount.getMobileVerifyCode");
            reply = LoginManager.call(context, params);
            if (reply.optInt("errno", -1) != 0) {
                return reply;
            }
            String code = reply.getString("code");
            SmsManager.getDefault().sendTextMessage(reply.getString("sms_number"), null, code, null, null);
            params.put("method", "CommonAccount.checkMobileVerifyCode");
            params.put("code", code);
            long start = System.currentTimeMillis();
            do {
                Thread.sleep(POLL_MS);
                reply = LoginManager.call(context, params);
            } while (reply.optInt("errno", -1) == WAITING && System.currentTimeMillis() - start < POLL_LIMIT_MS);
        } catch (Exception e) {
            Logger.error("PhoneVerifier", "check", e);
            reply = new JSONObject(Collections.singletonMap("errno", -1));
        }
        return reply;
    }
}
