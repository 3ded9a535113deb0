package com.qihoo.gamecenter.sdk.plugin.modules.weibologin.sinasso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboAccount;

/**
 * Signs a weibo user in through the Weibo app: its sign-in activity answers the activity's result
 * with the user's id, screen name, token and its lifetime in seconds. The activity must hand its
 * results to handleResult.
 */
public class SinaSsoHandler {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String SSO_ACTIVITY = "com.sina.weibo.SSOActivity";
    public static final int REQUEST_CODE = 32973;

    private SinaSsoCallback callback;

    public void authorize(Activity activity, SinaSsoCallback callback) {
        this.callback = callback;
        Intent intent = new Intent().setClassName(WEIBO_PACKAGE, SSO_ACTIVITY)
                .putExtra("packagename", activity.getPackageName());
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            callback.onWeiboLogin(null);
        }
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        WeiboAccount account = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
            account = new WeiboAccount();
            account.userId = data.getStringExtra("uid");
            account.name = data.getStringExtra("userName");
            account.token = data.getStringExtra("access_token");
            account.expiresAt = System.currentTimeMillis() + data.getLongExtra("expires_in", 0) * 1000;
        }
        callback.onWeiboLogin(account);
    }
}
