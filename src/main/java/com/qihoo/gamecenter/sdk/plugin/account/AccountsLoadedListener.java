package com.qihoo.gamecenter.sdk.plugin.account;

import java.util.LinkedList;

/**
 * What AutoLoginTask reports to the login view.
 */
public interface AccountsLoadedListener {
    /** The account service's accounts, or null without the service; called on the task's thread. */
    void onAccountsLoaded(LinkedList accounts);
}
