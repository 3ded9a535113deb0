package com.qihoo.gamecenter.sdk.plugin.login.view;

import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboAccount;

/**
 * The Weibo app's answer, on the UI thread: its progress goes, and a given authorization logs in
 * under the weibo name.
 */
class WeiboLoginRunnable implements Runnable {
    private final LoginInputDialog owner;
    private final WeiboAccount account;

    WeiboLoginRunnable(LoginInputDialog owner, WeiboAccount account) {
        this.owner = owner;
        this.account = account;
    }

    @Override
    public void run() {
        owner.loginProgress.hide();
        if (account != null) {
            owner.loginWithWeiboAccount(account, account.name);
        }
    }
}
