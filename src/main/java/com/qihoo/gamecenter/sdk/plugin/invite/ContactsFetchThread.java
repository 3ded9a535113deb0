/*
 * Worker thread that fills a number-to-name map, stores it on the fetcher and then has the fetcher
 * process its results.
 */
package com.qihoo.gamecenter.sdk.plugin.invite;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the device's mobile numbers into the fetcher's friendsByPhone (number to contact name).
 */
final class ContactsFetchThread extends Thread {
    private final InviteFriendsFetcher fetcher;

    ContactsFetchThread( InviteFriendsFetcher fetcher ) {
        this.fetcher = fetcher;
    }

    @Override
    public void run() {
        // Adds to the map the fetcher already holds, if any, so the entries already in it are
        // kept.
        Map friendsByPhone = this.fetcher.friendsByPhone != null ? this.fetcher.friendsByPhone : new HashMap();
        InviteFriendsFetcher.loadPhoneContacts( this.fetcher, friendsByPhone );
        this.fetcher.friendsByPhone = friendsByPhone;
        InviteFriendsFetcher.processResults( this.fetcher );
    }
}
