/*
 * Logs in again with a weibo authorization stored by WeiboAccountStore. canAutoLogin() reports
 * whether a stored, unexpired authorization exists for a name. login() sets up the LoginManager
 * for a third-party login and sends it, with a result handler built with fromSso false.
 */
package com.qihoo.gamecenter.sdk.plugin.modules.weibologin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.account.LoginManager;
import com.qihoo.gamecenter.sdk.plugin.login.LoginResult;
import com.qihoo.gamecenter.sdk.plugin.login.view.LoginCallback;

/**
 * Logs a stored weibo account in again with its kept authorization, while it lasts. The reply
 * goes to the login view through the LoginManager's LoginHelper.
 */
public class WeiboAutoLogin {
    public final Context context;
    private final Activity activity;
    private final LoginCallback flow;
    private final LoginManager manager;

    public WeiboAutoLogin(Activity activity, Intent intent, LoginCallback flow, LoginManager manager) {
        this.activity = activity;
        this.context = activity;
        this.flow = flow;
        this.manager = manager;
    }

    public boolean canAutoLogin(String name) {
        WeiboAccount account = WeiboAccountStore.find(context, name);
        // False for an unknown name or an entry that fails to parse, and when expiresAt is at or
        // before the current wall-clock time.
        return account != null && account.expiresAt > System.currentTimeMillis();
    }

    public void login(String name) {
        WeiboAccount account = WeiboAccountStore.find(context, name);
        // Expiry is not checked here, only in canAutoLogin(); a missing or unreadable entry just
        // returns with nothing sent.
        if (account == null) {
            return;
        }
        manager.setManualLogin(false);
        manager.setLoginType(6);
        manager.setThirdPartyToken(account.token);
        manager.setThirdPartyName(StringResolver.getString(UiStringKey.user_sinaweibo));
        manager.setCurrentAccount(name);
        flow.onAction(4, WeiboParamsBuilder.build(account));
        WeiboLoginInfo info = new WeiboLoginInfo();
        info.name = name;
        info.account = account;
        LoginResult result = manager.createLoginResult(true, null, null, info);
        LoginResult.report("5");
        // Because fromSso is false, a server refusal with an errno other than 0 or -1 removes the
        // stored account and tells the login helper.
        manager.login(new WeiboLoginResultHandler(activity, manager, info, false, manager.getLoginHelper()), result, false);
    }
}
