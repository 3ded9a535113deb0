package com.qihoo.gamecenter.sdk.plugin.account;

import java.util.LinkedList;

/**
 * The account-centre service as the login reaches it (LoginLayer's AccountAgent).
 */
public interface AccountService {
    /** Whether the service is connected and can log its accounts in. */
    boolean canLoginByService();

    /** The accounts the service holds (AccountInfo, each with its service token); null when none. */
    LinkedList getServiceAccounts();
}
