/*
 * Builds the recommend URL from the current qid and the app key read from the caller's intent,
 * then returns the plugin HTTP requester's reply to that URL directly.
 */
package com.qihoo.gamecenter.sdk.plugin.invite;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.qihoo.gamecenter.sdk.plugin.net.http.HttpRequester;
import com.qihoo.gamecenter.sdk.plugin.utils.AppInfoUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.PackageUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

/**
 * Asks the server for users it recommends inviting: {"errno":0,"data":{"recommusers":[...]}}.
 */
final class RecommendFetcher {
    static final String RECOMMEND_URL = GameCenterTask.SERVER + "/invite/recommend";

    private final Context context;

    RecommendFetcher( Context context ) {
        this.context = context;
    }

    /** The server's raw reply, or null when the request failed. */
    String fetch( Intent intent ) {
        // Uri.Builder appends and encodes the query parameters; the qid comes from PackageUtils,
        // not from the intent.
        String url = Uri.parse( RECOMMEND_URL ).buildUpon().appendQueryParameter( "qid", PackageUtils.getQid() )
                .appendQueryParameter( "appkey", AppInfoUtils.getAppKey( this.context, intent ) ).toString();
        return HttpRequester.create( this.context, ViewUtils.getUserAgent() ).request( url );
    }
}
