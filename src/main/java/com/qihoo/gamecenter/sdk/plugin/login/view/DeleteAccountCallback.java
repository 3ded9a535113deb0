package com.qihoo.gamecenter.sdk.plugin.login.view;

/**
 * What a row of the account drop-down asks when its delete icon is tapped.
 */
public interface DeleteAccountCallback {
    void onDelete(String accountName);
}
