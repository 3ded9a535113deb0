package com.qihoo.gamecenter.sdk.plugin.invite;

/**
 * Hands the fetcher's result to its callback, on the handler's thread.
 */
final class DeliverResultTask implements Runnable {
    private final InviteFriendsFetcher fetcher;

    DeliverResultTask( InviteFriendsFetcher fetcher ) {
        this.fetcher = fetcher;
    }

    @Override
    public void run() {
        this.fetcher.deliverResult();
    }
}
