package com.qihoo.gamecenter.sdk.plugin.invite;

import android.content.DialogInterface;

import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboLoginUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.PackageUtils;

/**
 * The expired weibo authorization's prompt: confirm opens the login to log in with weibo again,
 * cancel is remembered so the prompt is not shown again; the fetch goes on either way.
 */
final class WeiboRebindDialogListener implements DialogInterface.OnClickListener {
    private final InviteFriendsFetcher fetcher;
    private final boolean fetchFromServer;

    WeiboRebindDialogListener( InviteFriendsFetcher fetcher, boolean fetchFromServer ) {
        this.fetcher = fetcher;
        this.fetchFromServer = fetchFromServer;
    }

    @Override
    public void onClick( DialogInterface dialog, int which ) {
        if( which == DialogInterface.BUTTON_POSITIVE ) {
            WeiboLoginUtils.startWeiboLogin( this.fetcher.appContext, this.fetcher.containerActivityName, this.fetcher.requestIntent );
        } else {
            WeiboLoginUtils.setTokenRefreshCanceled( this.fetcher.appContext, PackageUtils.getQid() );
        }
        this.fetcher.continueAfterBind( this.fetchFromServer );
    }
}
