package com.qihoo.gamecenter.sdk.plugin.modules.weibologin;

import android.app.Activity;

import com.qihoo.gamecenter.sdk.plugin.account.LoginCallback;
import com.qihoo.gamecenter.sdk.plugin.account.LoginManager;
import com.qihoo.gamecenter.sdk.plugin.register.rapid.RapidRegisterCallback;

import org.json.JSONObject;

/**
 * A weibo login's reply. A successful login from the Weibo app keeps its authorization for the
 * next auto-login; a refused auto-login forgets it. The reply then goes to callback on the UI
 * thread.
 */
public class WeiboLoginResultHandler implements LoginCallback {
    private final Activity activity;
    private final LoginManager manager;
    private final WeiboLoginInfo info;
    private final boolean fromSso;
    private final RapidRegisterCallback callback;

    public WeiboLoginResultHandler(Activity activity, LoginManager manager, WeiboLoginInfo info, boolean fromSso,
            RapidRegisterCallback callback) {
        this.activity = activity;
        this.manager = manager;
        this.info = info;
        this.fromSso = fromSso;
        this.callback = callback;
    }

    @Override
    public void onLoginResult(final JSONObject result) {
        int errno = result.optInt("errno", -1);
        if (errno == 0 && fromSso) {
            WeiboAccountStore.save(activity, info.name, info.account);
        } else if (errno != 0 && errno != -1 && !fromSso) {
            WeiboAccountStore.remove(activity, info.name);
            if (manager.getLoginHelper() != null) {
                manager.getLoginHelper().onWeiboUserDeleted(info.name);
            }
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onRapidRegisterResult(result);
            }
        });
    }
}
