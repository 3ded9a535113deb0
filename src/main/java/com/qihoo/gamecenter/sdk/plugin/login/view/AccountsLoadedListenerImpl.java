/*
 * Receives the accounts the account service loaded and passes the whole list to the owning login
 * input dialog, which shows it in its account list.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import com.qihoo.gamecenter.sdk.plugin.account.AccountsLoadedListener;
import com.qihoo.gamecenter.sdk.plugin.utils.Logger;

import java.util.LinkedList;

/**
 * The account service's accounts reach the input's list.
 */
class AccountsLoadedListenerImpl implements AccountsLoadedListener {
    private final LoginInputDialog owner;

    AccountsLoadedListenerImpl(LoginInputDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onAccountsLoaded(LinkedList accounts) {
        // Elapsed time counts from the dialog's lastRequestTime, so the logged figure means
        // something only if that field was set when the request went out.
        Logger.info("LoginInputDialog", "account service answered in "
                + (System.currentTimeMillis() - owner.lastRequestTime) + " ms");
        owner.setAccountList(accounts);
    }
}
