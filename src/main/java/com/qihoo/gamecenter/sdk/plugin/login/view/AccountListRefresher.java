package com.qihoo.gamecenter.sdk.plugin.login.view;

/**
 * A new account list, on the UI thread: the input is built (once) or its drop-down refilled, and
 * filled; then the login goes on by itself (a stored weibo account, else what
 * canAutoLoginBySdkSelf found), or a silent login ends with none, or the input shows.
 */
class AccountListRefresher implements Runnable {
    private final LoginInputDialog owner;

    AccountListRefresher(LoginInputDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.loginContainer == null) {
            owner.initViews();
        } else {
            owner.dropDownAdapter.setData(new String[0], null);
            owner.initDropDownData();
        }
        owner.initInputState();
        if (owner.autoLoginWeiboAccount()) {
            return;
        }
        if (owner.canAutoLoginBySdkSelf()) {
            owner.doLogin(false);
        } else if (!owner.tryAutoLoginSilent()) {
            owner.viewCallback.onAction(2, null);
        }
    }
}
