/*
 * Stand-in for the account-centre app's account service (outside code), which the login binds by
 * the action com.qihoo.accountcenter.action.START_ACCOUNT_SERVICE after checking the app's
 * signature. Its binder (a com.qihoo.a.a.b) answers from the accounts the account centre holds on
 * this device, which a test's or a run's own call puts in (add): the method "getAccounts" fills
 * out[0] with them as [{"name","token"}] and returns 0; any other method returns -1.
 */
package com.qihoo.accountcenter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.qihoo.a.a.b;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountCenterService extends Service {
    private static final JSONArray accounts = new JSONArray();

    /** The account centre holds this account, with the login token it got for it. */
    public static synchronized void add(String name, String token) throws Exception {
        accounts.put(new JSONObject().put("name", name).put("token", token));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    public static class Binder extends b {
        private static int answer(String method, String[] out) {
            if (!"getAccounts".equals(method) || out == null || out.length == 0) {
                return -1;
            }
            synchronized (AccountCenterService.class) {
                out[0] = accounts.toString();
            }
            return 0;
        }

        @Override
        public int a(String sid, String appkey, String method, int times, String params, String validateCode, String[] out) {
            return answer(method, out);
        }

        @Override
        public int b(String sid, String appkey, String method, int times, String requestId, String validateCode, String[] out) {
            return answer(method, out);
        }

        @Override
        public int a(String sid, String appkey, String method, String[] out) {
            return answer(method, out);
        }

        @Override
        public int a(String sid, String appkey, int times, String[] out) {
            return answer("getAccounts", out);
        }
    }
}
