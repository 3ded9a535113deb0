package com.qihoo.gamecenter.sdk.plugin.invite;

import android.net.Uri;

import com.qihoo.gamecenter.sdk.plugin.net.http.HttpRequester;
import com.qihoo.gamecenter.sdk.plugin.utils.AppInfoUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

/**
 * Asks the server for the user's friends, weibo friends and invited friends; its raw reply is the
 * fetcher's serverResponse (null when the request failed).
 */
final class QidFetchThread extends Thread {
    static final String FRIENDS_URL = GameCenterTask.SERVER + "/invite/friends";

    private final InviteFriendsFetcher fetcher;

    QidFetchThread( InviteFriendsFetcher fetcher ) {
        this.fetcher = fetcher;
    }

    @Override
    public void run() {
        String url = Uri.parse( FRIENDS_URL ).buildUpon().appendQueryParameter( "access_token", fetcher.accessToken )
                .appendQueryParameter( "qid", fetcher.userQid )
                .appendQueryParameter( "appkey", AppInfoUtils.getAppKey( fetcher.appContext, fetcher.requestIntent ) ).toString();
        fetcher.serverResponse = HttpRequester.create( fetcher.appContext, ViewUtils.getUserAgent() ).request( url );
        InviteFriendsFetcher.processResults( fetcher );
    }
}
