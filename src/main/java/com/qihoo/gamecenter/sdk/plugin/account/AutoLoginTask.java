package com.qihoo.gamecenter.sdk.plugin.account;

import java.util.LinkedList;

/**
 * Starts a login screen's automatic login: asks the account service, off the UI thread, for the
 * accounts it holds and hands them to the login view, which then logs in by itself when it can.
 */
public class AutoLoginTask extends Thread {
    private final AccountService service;
    private final AccountsLoadedListener listener;

    public AutoLoginTask(AccountService service, AccountsLoadedListener listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void run() {
        LinkedList accounts = service != null && service.canLoginByService() ? service.getServiceAccounts() : null;
        listener.onAccountsLoaded(accounts);
    }
}
