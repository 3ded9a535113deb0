package com.qihoo.gamecenter.sdk.plugin.invite;

import android.content.DialogInterface;

import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboLoginUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.PackageUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.PhoneUtils;

/**
 * The prompt to bind weibo: confirm opens the login to log in with weibo, cancel is remembered
 * for the user so the prompt is not shown again; the fetch goes on either way.
 */
final class WeiboBindDialogListener implements DialogInterface.OnClickListener {
    private final InviteFriendsFetcher fetcher;
    private final boolean fetchFromServer;

    WeiboBindDialogListener( InviteFriendsFetcher fetcher, boolean fetchFromServer ) {
        this.fetcher = fetcher;
        this.fetchFromServer = fetchFromServer;
    }

    @Override
    public void onClick( DialogInterface dialog, int which ) {
        if( which == DialogInterface.BUTTON_POSITIVE ) {
            WeiboLoginUtils.startWeiboLogin( this.fetcher.appContext, this.fetcher.containerActivityName, this.fetcher.requestIntent );
        } else {
            PhoneUtils.putBoolean( this.fetcher.appContext, "weibo_bind_canceled" + PackageUtils.getQid(), true );
        }
        this.fetcher.continueAfterBind( this.fetchFromServer );
    }
}
