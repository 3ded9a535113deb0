package com.qihoo.gamecenter.sdk.plugin.account;

import java.util.LinkedList;

/**
 * Starts a login screen's automatic login: asks the account service, off the UI thread, for the
 * accounts it holds and hands them to the login view, which then logs in by itself when it can.
 */
public class AutoLoginTask extends Thread {
    private final FunctionCallback service;
    private final LoginCallbackHelper helper;

    public AutoLoginTask(FunctionCallback service, LoginCallbackHelper helper) {
        this.service = service;
        this.helper = helper;
    }

    @Override
    public void run() {
        LinkedList accounts = service != null && service.canLoginByService() ? service.getServiceAccounts() : null;
        helper.onAccountsLoaded(accounts);
    }
}
