package com.qihoo.gamecenter.sdk.plugin.invite;

/**
 * Fetches the invite dialog's text into the fetcher's dialogText.
 */
final class RecommendFetchThread extends Thread {
    private final InviteFriendsFetcher fetcher;

    RecommendFetchThread( InviteFriendsFetcher fetcher ) {
        this.fetcher = fetcher;
    }

    @Override
    public void run() {
        this.fetcher.fetchInviteDialogText();
    }
}
