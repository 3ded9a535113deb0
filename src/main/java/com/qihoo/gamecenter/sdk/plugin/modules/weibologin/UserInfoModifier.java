package com.qihoo.gamecenter.sdk.plugin.modules.weibologin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.plugin.account.LoginManager;
import com.qihoo.gamecenter.sdk.plugin.register.rapid.RapidRegisterCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Gives an account made by a weibo login the weibo user's name, as its user name (one the server
 * made up, "360U...") and nickname (empty), as asked. The server answers with the user as a login
 * does; the answer goes to callback on the UI thread.
 */
public class UserInfoModifier {
    private final Context context;

    public UserInfoModifier(Context context, Intent intent) {
        this.context = context;
    }

    public void modify(final WeiboAccount account, final boolean setUserName, final boolean setNickname,
            final String qid, final RapidRegisterCallback callback) {
        new Thread() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("method", "CommonAccount.modifyUserInfo");
                params.put("qid", qid);
                params.put("username", setUserName ? account.name : null);
                params.put("nickname", setNickname ? account.name : null);
                final JSONObject reply = LoginManager.call(context, params);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRapidRegisterResult(reply);
                    }
                });
            }
        }.start();
    }
}
