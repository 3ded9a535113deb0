package com.qihoo.gamecenter.sdk.plugin.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.modules.ExecuteModule;
import com.qihoo.gamecenter.sdk.plugin.utils.PackageUtils;

import java.text.Collator;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Code 25: the users the logged-in user may invite (server friends, weibo friends, invited
 * friends, device contacts), merged by an InviteFriendsFetcher. A user without a weibo binding is
 * first asked to bind (or log in again when it expired); without a logged-in user only the device
 * contacts are listed.
 */
public class InviteManager implements ExecuteModule {
    private static final InviteManager INSTANCE = new InviteManager();
    private static final List<String> GROUPS = Arrays.asList( "recommend", "weibo", "contacts" );

    /** The fetch under way: a new request stops the one before it from reading more contacts. */
    static final WorkerStatus workerStatus = new WorkerStatus();

    static final class WorkerStatus {
        private InviteFriendsFetcher worker;

        synchronized void start( InviteFriendsFetcher fetcher ) {
            if( this.worker != null ) {
                this.worker.running = false;
            }
            this.worker = fetcher;
        }

        synchronized void reset() {
            this.worker = null;
        }
    }

    public static InviteManager getInstance() {
        return INSTANCE;
    }

    /** The fetcher is built on the main thread, whose looper delivers its result and shows its prompts. */
    @Override
    public void execute( final Context context, int msgWhat, final Intent intent, final IDispatcherCallback callback ) {
        new Handler( Looper.getMainLooper() ).post( new Runnable() {
            @Override
            public void run() {
                InviteFriendsFetcher fetcher = new InviteFriendsFetcher( InviteManager.this, context );
                fetcher.appContext = context;
                fetcher.accessToken = intent.getStringExtra( "access_token" );
                fetcher.userQid = PackageUtils.getQid();
                fetcher.requestIntent = intent;
                fetcher.resultCallback = callback;
                fetcher.running = true;
                workerStatus.start( fetcher );
                if( PackageUtils.isLocalOnly() ) {
                    fetcher.startFetching();
                } else {
                    fetcher.checkWeiboBinding( true );
                }
            }
        } );
    }

    /** By group (recommended, weibo, contacts), then by nick in Chinese order. */
    final void sortFriends( List list ) {
        final Collator collator = Collator.getInstance( Locale.CHINA );
        Collections.sort( (List<JSONObject>) list, new Comparator<JSONObject>() {
            @Override
            public int compare( JSONObject a, JSONObject b ) {
                int byGroup = GROUPS.indexOf( a.optString( "group" ) ) - GROUPS.indexOf( b.optString( "group" ) );
                return byGroup != 0 ? byGroup : collator.compare( a.optString( "nick" ), b.optString( "nick" ) );
            }
        } );
    }
}
