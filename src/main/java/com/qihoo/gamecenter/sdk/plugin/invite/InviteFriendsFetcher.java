/*
 * Builds the list of people a user can invite. A server reply listing game friends, weibo friends
 * and invited friends is merged with a map of phone numbers to contact names (friendsByPhone) and
 * with cached contacts. The merged list is sorted, written to a cache, read back and delivered as
 * JSON to a callback. checkWeiboBinding may show a bind or rebind dialog before continueAfterBind
 * picks startFetching or beginLocalFetch. Worker threads share serverResponse, friendsByPhone and
 * pendingRequests; processResults merges only when the counter runs out, then posts deliverResult
 * through mainHandler.
 */
package com.qihoo.gamecenter.sdk.plugin.invite;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.cache.PluginCacheStore;
import com.qihoo.gamecenter.sdk.plugin.invite.pinyin.ContactsPinyinMgr;
import com.qihoo.gamecenter.sdk.plugin.invite.pinyin.PinyinConvertTask;
import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboLoginUtils;
import com.qihoo.gamecenter.sdk.plugin.net.http.HttpRequester;
import com.qihoo.gamecenter.sdk.plugin.profile.ProfileUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.AppInfoUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.Logger;
import com.qihoo.gamecenter.sdk.plugin.utils.PackageUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.PhoneUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves one request. Each of its threads is created once, and a Java Thread can be
 * started only once, so starting fetches twice on the same fetcher throws
 * IllegalThreadStateException.
 */
final class InviteFriendsFetcher {
    /**
     * Supplies sortFriends, which orders the merged list before it is cached.
     */
    final InviteManager owner;

    Context appContext;
    Thread recommendThread = new RecommendFetchThread( this );
    private Thread qidFetchThread = new QidFetchThread( this );
    private Thread contactsThread = new ContactsFetchThread( this );
    String containerActivityName = "com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity";

    /**
     * accessToken and userQid are only read here as arguments to cacheStore.query; they are
     * assigned outside this class.
     */
    String accessToken;
    String userQid;
    /**
     * Raw JSON that processResults parses. It needs an integer errno and, when errno is 0, a data
     * object. beginLocalFetch puts an empty success reply here.
     */
    String serverResponse;
    /**
     * When filled by loadPhoneContacts, keys are the last 11 digits of a number and values are
     * display names. processResults reads size() without a null check, so the map must exist
     * before merging.
     */
    Map friendsByPhone;

    /**
     * Read for the exclude_other_game_friends and nike_like extras and for the app key used to
     * store and query the cache.
     */
    Intent requestIntent;
    IDispatcherCallback resultCallback;
    /**
     * processResults first sets this to the raw server reply and replaces it only after a
     * successful merge. deliverResult turns a null value into an error JSON.
     */
    String resultJson;
    String errorMessage;
    PluginCacheStore cacheStore;
    /**
     * Set by fetchInviteDialogText from the text field of the reply; it keeps its last value when
     * a later request fails.
     */
    String dialogText = null;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fetcher, so
     * that thread needs a looper and runs deliverResult.
     */
    Handler mainHandler = new Handler();
    // both fetch threads count down; the last one processes the combined result
    AtomicInteger pendingRequests = new AtomicInteger( 2 );
    /**
     * loadPhoneContacts reads rows only while this is true, so it must be set before contacts are
     * read; clearing it stops the read early.
     */
    boolean running = false;
    /**
     * QID captured at construction. processResults compares it with the QID at merge time and
     * skips sorting and caching when they differ.
     */
    String currentUserId = null;
    boolean finished = false;

    /**
     * Stores only the owner, the cache store and the current QID. appContext, requestIntent and
     * resultCallback stay null here and are used by the fetch, merge and delivery methods, so they
     * need to be assigned before startFetching or beginLocalFetch.
     */
    public InviteFriendsFetcher( InviteManager inviteManager, Context context ) {
        this.owner = inviteManager;
        this.cacheStore = PluginCacheStore.getInstance( context );
        this.currentUserId = PackageUtils.getQid();
    }

    /**
     * Each call decrements pendingRequests, and the merge runs only on a call that takes it to
     * zero or below. On the server path the counter goes 2 to 1 on the first call, which returns
     * at once, and 1 to 0 on the second, which merges. On the local path beginLocalFetch already
     * moved it from 2 to 1, so a single call merges. Server friends, weibo friends, invited
     * friends, cached contacts and leftover phone contacts are added in that order. placedPhones
     * makes sure the earliest stage to claim a number wins.
     */
    static void processResults( InviteFriendsFetcher fetcher ) {
        if( fetcher.pendingRequests.decrementAndGet() <= 0 ) {
            Logger.debug( "Plugin.getInviteAvailableList.Worker", "server_ret_json: " + fetcher.serverResponse );
            // Set before parsing so that a reply that fails to parse, or has a non-zero errno, is
            // still delivered as it came.
            fetcher.resultJson = fetcher.serverResponse;
            try {
                JSONObject jsonObject = new JSONObject( fetcher.serverResponse );
                // With a non-zero errno the whole merge is skipped, the cache is left untouched
                // and the raw reply is delivered.
                if( jsonObject.getInt( "errno" ) == 0 ) {
                    List list = new ArrayList();
                    JSONObject data = jsonObject.getJSONObject( "data" );
                    JSONArray friends = data.optJSONArray( "friends" );
                    JSONArray weiboFriends = data.optJSONArray( "weibofriends" );
                    JSONArray invitedFriends = data.optJSONArray( "invitedfriends" );
                    // Example: exclude=false and friendlimit=1 give friendsOnly, so only server
                    // friends who have not played are listed. exclude=true keeps server friends
                    // out but still lets the weibo, invited and contact stages run.
                    boolean excludeOtherGameFriends = fetcher.requestIntent.getBooleanExtra( "exclude_other_game_friends", false );
                    int friendLimit = data.optInt( "friendlimit", 0 );
                    // with a friend limit only the server friends are taken
                    boolean friendsOnly = !excludeOtherGameFriends && 1 == friendLimit;
                    // Numbers either placed in the list or deliberately kept out of it. Every
                    // later stage consults this set, so a number appears at most once.
                    Set placedPhones = new HashSet();
                    long currentTimeMillis = System.currentTimeMillis();
                    if( friends != null && friends.length() > 0 ) {
                        Logger.debug( "Plugin.getInviteAvailableList.Worker", "isExcludeOtherGameFriend = " + excludeOtherGameFriends );
                        for( int i = 0; i < friends.length(); i++ ) {
                            JSONObject friend = friends.getJSONObject( i );
                            if( friend != null ) {
                                if( excludeOtherGameFriends ) {
                                    // only marks the phone as taken so the friend is left out
                                    fetcher.filterFriend( friend, fetcher.friendsByPhone, false, placedPhones, false );
                                } else if( 1 != friend.optInt( "is_played_this_game", 0 ) ) {
                                    // Friends who have played this game are dropped without
                                    // calling filterFriend. Unlike the excluded branch, their
                                    // phones are not reserved, so the same number can still come
                                    // back as a phone contact.
                                    Logger.debug( "Plugin.getInviteAvailableList.Worker", "not play this game: " + friend.toString() );
                                    if( fetcher.filterFriend( friend, fetcher.friendsByPhone, true, placedPhones, false ) ) {
                                        friend.put( "group", "recommend" );
                                        friend.put( "otherfriend", "2" );
                                        list.add( friend );
                                    }
                                }
                            }
                        }
                    }
                    if( !friendsOnly ) {
                        if( weiboFriends != null && weiboFriends.length() > 0 ) {
                            for( int i = 0; i < weiboFriends.length(); i++ ) {
                                JSONObject weiboFriend = weiboFriends.getJSONObject( i );
                                if( weiboFriend != null ) {
                                    // A qid of "0" is stored as an empty string, so the entry
                                    // carries no account id downstream.
                                    if( "0".equals( weiboFriend.optString( "qid", null ) ) ) {
                                        weiboFriend.remove( "qid" );
                                        weiboFriend.put( "qid", "" );
                                    }
                                    weiboFriend.put( "otherfriend", "1" );
                                    weiboFriend.put( "group", "weibo" );
                                    // Copied before filterFriend runs, because filterFriend may
                                    // overwrite nick with a resolved name; weibonick keeps the
                                    // name the server sent.
                                    weiboFriend.put( "weibonick", weiboFriend.optString( "nick", "" ) );
                                    // With isWeiboFriend true, an entry whose phone fails to
                                    // normalize is still kept with an empty phone, but one with no
                                    // nick is rejected.
                                    if( fetcher.filterFriend( weiboFriend, fetcher.friendsByPhone, true, placedPhones, true ) ) {
                                        list.add( weiboFriend );
                                    }
                                }
                            }
                        }
                        if( invitedFriends != null && invitedFriends.length() > 0 ) {
                            for( int i = 0; i < invitedFriends.length(); i++ ) {
                                JSONObject invitedFriend = invitedFriends.getJSONObject( i );
                                if( invitedFriend == null ) {
                                    continue;
                                }
                                Logger.debug( "Plugin.getInviteAvailableList.Worker", "invited friends: " + invitedFriend.toString() );
                                JSONObject friend = invitedFriend;
                                // Only entries without a qid but with a phone look for a cached
                                // contact, and only when the load_contact_cache flag is on.
                                // Otherwise the server entry is used as it is.
                                if( TextUtils.isEmpty( invitedFriend.optString( "qid" ) ) ) {
                                    String phone = invitedFriend.optString( "phone", "" );
                                    if( !TextUtils.isEmpty( phone ) ) {
                                        JSONObject cached;
                                        if( !PhoneUtils.getBoolean( fetcher.appContext, "load_contact_cache" ) ) {
                                            cached = null;
                                        } else {
                                            cached = ContactCache.findByPhone( fetcher.appContext, phone );
                                        }
                                        if( cached != null ) {
                                            // the cached contact takes over the invite state of the server entry
                                            try {
                                                // Makes sure the cached contact has a qid key, empty
                                                // when it had none, before the invite fields are
                                                // copied onto it.
                                                cached.put( "qid", cached.optString( "qid", "" ) );
                                                cached.put( "is_friend", invitedFriend.optInt( "is_friend", 0 ) );
                                                cached.put( "is_invited", invitedFriend.optInt( "is_invited", 0 ) );
                                                cached.put( "last_invited_time", invitedFriend.optInt( "last_invited_time", 0 ) );
                                                friend = cached;
                                                Logger.debug( "Plugin.getInviteAvailableList.Worker", "invited friends add user info :" + friend.toString() );
                                            } catch ( Exception e1 ) {
                                                e1.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                // The group is chosen after filtering, because filterFriend may
                                // blank the phone. A non-empty phone gives contacts with
                                // otherfriend "0"; an empty one gives recommend with "2".
                                if( fetcher.filterFriend( friend, fetcher.friendsByPhone, true, placedPhones, false ) ) {
                                    if( !TextUtils.isEmpty( friend.optString( "phone", "" ) ) ) {
                                        friend.put( "group", "contacts" );
                                        friend.put( "otherfriend", "0" );
                                    } else {
                                        friend.put( "group", "recommend" );
                                        friend.put( "otherfriend", "2" );
                                    }
                                    list.add( friend );
                                }
                            }
                        }
                        Logger.debug( "Plugin.getInviteAvailableList.Worker", "process server ret cost = " + Long.toString( System.currentTimeMillis() - currentTimeMillis ) );
                        long mergeStart = System.currentTimeMillis();
                        // Cached contacts are only taken when their number is in friendsByPhone,
                        // so the merge is skipped when no phone contacts were read.
                        if( fetcher.friendsByPhone.size() > 0 ) {
                            fetcher.mergeServerPhoneUnits( fetcher.friendsByPhone, placedPhones, list );
                        }
                        Logger.debug( "Plugin.getInviteAvailableList.Worker", "update from phone qid data cost = " + Long.toString( System.currentTimeMillis() - mergeStart ) );
                        long localStart = System.currentTimeMillis();
                        String userPhone = PackageUtils.getUserPhone();
                        if( fetcher.friendsByPhone.size() > 0 ) {
                            Iterator iterator = fetcher.friendsByPhone.keySet().iterator();
                            while( iterator.hasNext() ) {
                                String key = (String) iterator.next();
                                // Numbers that no earlier stage placed or reserved become bare
                                // contact entries with every invite field zeroed.
                                if( !placedPhones.contains( key ) ) {
                                    String phone = ProfileUtils.formatPhone( key );
                                    // skips the user's own number
                                    if( !TextUtils.isEmpty( userPhone ) && phone.endsWith( userPhone ) ) {
                                        continue;
                                    }
                                    // No nick or qid is known for a bare contact, so the name
                                    // comes only from the phone number and the contact map.
                                    String nick = ViewUtils.resolveNick( fetcher.appContext, "", "", key, fetcher.friendsByPhone, false );
                                    JSONObject contact = new JSONObject();
                                    contact.put( "is_friend", 0 );
                                    contact.put( "qid", "" );
                                    contact.put( "phone", phone );
                                    contact.put( "is_invited", 0 );
                                    contact.put( "nick", nick );
                                    contact.put( "last_invited_time", 0 );
                                    contact.put( "avatar", "" );
                                    contact.put( "otherfriend", "0" );
                                    contact.put( "group", "contacts" );
                                    list.add( contact );
                                    Logger.debug( "Plugin.getInviteAvailableList.Worker", "add local contact: " + contact.toString() );
                                }
                            }
                        }
                        Logger.debug( "Plugin.getInviteAvailableList.Worker", "add local phones cost = " + Long.toString( System.currentTimeMillis() - localStart ) );
                        currentTimeMillis = System.currentTimeMillis();
                    }
                    Logger.debug( "Plugin.getInviteAvailableList.Worker", "save cache data: " + list.toString() );
                    // Recommended users are fetched only when every stage produced nothing,
                    // including the friendsOnly case. The fetch is a blocking network call on the
                    // thread running the merge.
                    if( list.size() <= 0 ) {
                        Logger.debug( "Plugin.getInviteAvailableList.Worker", "sortlist is empty" );
                        fetcher.addRecommendedUsers( list, fetcher.friendsByPhone, placedPhones );
                    }
                    String qid = PackageUtils.getQid();
                    // the cache is only refreshed while the same user is still logged in
                    if( TextUtils.isEmpty( qid ) || TextUtils.isEmpty( fetcher.currentUserId ) || qid.equals( fetcher.currentUserId ) ) {
                        // An empty QID on either side counts as a match. Example: currentUserId
                        // "A" and current QID "B" skip sorting and caching, but the query below
                        // still reads whatever the cache already holds.
                        fetcher.owner.sortFriends( list );
                        Logger.debug( "Plugin.getInviteAvailableList.Worker", "sort data cost = " + Long.toString( System.currentTimeMillis() - currentTimeMillis ) );
                        currentTimeMillis = System.currentTimeMillis();
                        // The cache is replaced as a whole, not merged, and the new rows are
                        // stored under the current app key.
                        fetcher.cacheStore.clear();
                        fetcher.cacheStore.addAll( list, AppInfoUtils.getAppKey( fetcher.appContext, fetcher.requestIntent ) );
                    }
                    Logger.debug( "Plugin.getInviteAvailableList.Worker", "add to cache cost = " + Long.toString( System.currentTimeMillis() - currentTimeMillis ) );
                    // The delivered data comes from this cache query, not from list directly. The
                    // nike_like extra is passed through to the query unchanged.
                    JSONArray cachedList = fetcher.cacheStore.query( fetcher.accessToken, fetcher.userQid,
                                                                     AppInfoUtils.getAppKey( fetcher.appContext, fetcher.requestIntent ),
                                                                     fetcher.requestIntent.getStringExtra( "nike_like" ) );
                    if( cachedList != null ) {
                        // data becomes a JSON array even when the query returns null, so the
                        // callback always receives an array there on the success path.
                        jsonObject.remove( "data" );
                        jsonObject.put( "data", cachedList );
                    } else {
                        jsonObject.remove( "data" );
                        jsonObject.put( "data", new JSONArray() );
                    }
                    fetcher.resultJson = jsonObject.toString();
                    // resultJson is already a string at this point, so nothing the conversion task
                    // does to the list objects changes the delivered JSON.
                    ContactsPinyinMgr pinyinMgr = new ContactsPinyinMgr();
                    Logger.debug( "Plugin.ContactsPinyinMgr", "startConvert Entry!" );
                    if( list.size() <= 0 ) {
                        Logger.debug( "Plugin.ContactsPinyinMgr", "no data!" );
                    } else {
                        pinyinMgr.convertTask = new PinyinConvertTask( pinyinMgr, fetcher.appContext, list );
                        pinyinMgr.convertTask.execute( new Void[0] );
                    }
                }
            } catch ( Exception e ) {
                // Any exception in the merge leaves resultJson as the raw server reply, or
                // whatever was assigned before the failure.
                e.printStackTrace();
            }
            // Posted on every path that reached a zero count, success or not, so the callback
            // fires once for the call that finished the count.
            fetcher.mainHandler.postDelayed( new DeliverResultTask( fetcher ), 0L );
        }
    }

    /**
     * Reads the number (data1) and display name of each phone row into friendsByPhone. Example: a
     * cleaned number "8613812345678" matches the pattern, is 13 characters long and is stored
     * under "13812345678". Any exception, such as a missing contacts permission, ends the read
     * silently and keeps what was collected so far.
     */
    static void loadPhoneContacts( InviteFriendsFetcher fetcher, Map friendsByPhone ) {
        if( fetcher.appContext != null ) {
            // numbers ending in an 11-digit mobile number
            Pattern pattern = Pattern.compile( ".*1[3-8][0-9]{9}$" );
            ContentResolver contentResolver = fetcher.appContext.getContentResolver();
            if( contentResolver != null ) {
                try {
                    String[] projection = { "data1", "display_name" };
                    Cursor cursor = contentResolver.query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null );
                    if( cursor != null ) {
                        try {
                            // Checked on every row, so clearing running stops a long read between
                            // rows.
                            while( cursor.moveToNext() && fetcher.running ) {
                                String number = cursor.getString( 0 );
                                String name = cursor.getString( 1 );
                                String phone = ViewUtils.cleanPhone( number );
                                if( pattern.matcher( phone ).matches() ) {
                                    if( phone.length() > 11 ) {
                                        phone = phone.substring( phone.length() - 11, phone.length() );
                                    }
                                    // The first name seen for a number is kept; later rows with
                                    // the same last 11 digits are ignored.
                                    if( !friendsByPhone.containsKey( phone ) ) {
                                        friendsByPhone.put( phone, name );
                                    }
                                }
                            }
                        } finally {
                            // Closed in finally so an exception while reading rows still releases
                            // the cursor.
                            cursor.close();
                        }
                    }
                } catch ( Exception e ) {
                }
            }
        }
    }

    /**
     * Runs on the handler thread. A null callback drops the result, but the worker status is still
     * reset. A null result is replaced by an error JSON with code 400.
     */
    final void deliverResult() {
        if( this.resultCallback != null ) {
            if( this.resultJson == null ) {
                this.resultJson = ViewUtils.buildErrorJson( 400, "http request exception" );
                Logger.debug( "Plugin.getInviteAvailableList.Worker", "GetInviteAvailableList result is null" );
            } else {
                Logger.debug( "Plugin.getInviteAvailableList.Worker", "GetInviteAvailableList result is " + this.resultJson );
                ViewUtils.writeLogFile( "gmsdk.log", "Plugin.getInviteAvailableList.Worker", "final result: " + this.resultJson );
            }
            this.resultCallback.onFinished( this.resultJson );
        }
        // Reset on every path, so a new request can start after this one.
        InviteManager.workerStatus.reset();
    }

    /**
     * Used when no server call is made. The counter is decremented once for the server side that
     * never runs, so only the contacts thread's finishing call is needed.
     */
    final void beginLocalFetch() {
        this.friendsByPhone = new HashMap();
        // no server is asked: the merge starts from an empty reply
        this.serverResponse = "{\"errno\":0,\"data\":{}}";
        this.pendingRequests.decrementAndGet();
        this.contactsThread.start();
    }

    /**
     * Called once the weibo binding question is settled, either directly or from the dialog
     * listeners, which receive the same flag.
     */
    final void continueAfterBind( boolean fetchFromServer ) {
        if( fetchFromServer ) {
            startFetching();
        } else {
            beginLocalFetch();
        }
    }

    /**
     * Decides whether an entry is shown and normalizes it in place. The phone is cut to its last
     * 11 characters and recorded in placedPhones before the nick checks run. An entry later rejected for
     * its nick therefore still reserves that number and blocks later entries with it. Any
     * exception is swallowed and the entry is accepted.
     */
    final boolean filterFriend( JSONObject jsonObject, Map friendsByPhone, boolean resolveNick, Set placedPhones, boolean isWeiboFriend ) {
        try {
            String phone = jsonObject.optString( "phone", "" );
            String qid = jsonObject.optString( "qid", "" );
            String nick = jsonObject.optString( "nick", "" );
            // When normalization empties the phone, an entry with neither a qid nor the weibo flag
            // is rejected; otherwise its phone is blanked in the JSON. A successfully normalized
            // phone is used only locally and is not written back.
            if( !TextUtils.isEmpty( phone ) ) {
                phone = ViewUtils.normalizePhone( this.appContext, phone );
                if( TextUtils.isEmpty( phone ) ) {
                    phone = "";
                    if( TextUtils.isEmpty( qid ) && !isWeiboFriend ) {
                        return false;
                    }
                    jsonObject.put( "phone", "" );
                }
            }
            // Example: "8613812345678" becomes "13812345678", the same key loadPhoneContacts uses,
            // so server and device numbers compare equal.
            if( phone.length() > 11 ) {
                phone = phone.substring( phone.length() - 11, phone.length() );
            }
            if( !TextUtils.isEmpty( phone ) ) {
                if( placedPhones.contains( phone ) ) {
                    return false;
                }
                placedPhones.add( phone );
            }
            if( isWeiboFriend && TextUtils.isEmpty( nick ) ) {
                return false;
            }
            if( resolveNick ) {
                String resolvedNick = ViewUtils.resolveNick( this.appContext, nick, qid, phone, friendsByPhone, false );
                // Rejects the entry when the resolver returns null, or when the entry had no nick
                // and only a default-nickname name could be produced.
                if( resolvedNick == null || resolvedNick.startsWith( ViewUtils.defaultNickname ) && TextUtils.isEmpty( nick ) ) {
                    return false;
                }
                if( !resolvedNick.equals( nick ) ) {
                    jsonObject.put( "nick", resolvedNick );
                }
            }
            ViewUtils.fillUserDefaults( jsonObject );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        // Also reached after an exception, so an entry that failed part way is still accepted.
        return true;
    }

    /**
     * Returns false for an empty string, a reply that fails to decode or parse, or a missing or
     * non-zero errno; the reply is decoded with key before parsing.
     */
    static boolean isSuccessResult( String jsonString, String key ) {
        boolean success = false;
        if( !TextUtils.isEmpty( jsonString ) ) {
            try {
                JSONObject jsonObject = new JSONObject( ViewUtils.decodeResponse( jsonString, key ) );
                if( jsonObject.optInt( "errno", -1 ) == 0 ) {
                    success = true;
                }
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Returns null when the load_contact_cache flag is off or the cache is empty. Each cached
     * contact is reset to an uninvited, non-friend contacts entry, with its nick resolved from its
     * own fields and normalized phone and no contact map. An exception part way through leaves the
     * later contacts unchanged but still returns the list.
     */
    private List loadContactCache() {
        List list = null;
        if( PhoneUtils.getBoolean( this.appContext, "load_contact_cache" ) ) {
            list = ContactCache.loadAll( this.appContext );
            if( list == null ) {
                Logger.debug( "Plugin.getInviteAvailableList.Worker", "Syn Contact Data is null" );
            } else {
                Logger.debug( "Plugin.getInviteAvailableList.Worker", "Syn Contact Data: " + list.toString() );
                try {
                    for( JSONObject contact : (List<JSONObject>) list ) {
                        contact.put( "otherfriend", "0" );
                        contact.put( "is_friend", 0 );
                        contact.put( "is_invited", 0 );
                        contact.put( "nick",
                                        ViewUtils.resolveNick( this.appContext, contact.optString( "nick" ), contact.optString( "qid" ), ViewUtils.normalizePhone( this.appContext, contact.optString( "phone", "" ) ), null, false ) );
                        contact.put( "last_invited_time", 0 );
                        contact.put( "group", "contacts" );
                    }
                } catch ( Exception e ) {
                }
            }
        }
        return list;
    }

    /**
     * A blocking network call. The current time is appended as a query parameter, so each request
     * URL differs. It returns "no_dialog_show" when the reply maps the app key to "1", "ok" when
     * text is non-empty, and "error" otherwise. The text field is read first, so a reply without
     * it gives "error" even for an app flagged "1".
     */
    final String fetchInviteDialogText() {
        String appKey = AppInfoUtils.getAppKey( this.appContext, this.requestIntent );
        long currentTimeMillis = System.currentTimeMillis();
        String json = HttpRequester.create( this.appContext, ViewUtils.getUserAgent() ).request( "http://static.example/html/gamecenter/invitetext.json?time=" + Long.toString( currentTimeMillis ) );
        if( json != null ) {
            Logger.debug( "Plugin.getInviteAvailableList.Worker", "Json = " + json );
            try {
                JSONObject jsonObject = new JSONObject( json );
                this.dialogText = jsonObject.getString( "text" );
                Logger.debug( "Plugin.getInviteAvailableList.Worker", "DlgText = " + this.dialogText );
                if( jsonObject.optString( appKey, "" ).equals( "1" ) ) {
                    return "no_dialog_show";
                }
                if( this.dialogText != null && !TextUtils.isEmpty( this.dialogText ) ) {
                    return "ok";
                }
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        Logger.debug( "Plugin.getInviteAvailableList.Worker", "getInviteDlgText failed" );
        return "error";
    }

    /**
     * Fetches recommended users synchronously and runs them through filterFriend with the same
     * placedPhones, so they cannot repeat a number already placed. Only group is set here;
     * otherfriend stays as the server sent it.
     */
    private void addRecommendedUsers( List list, Map friendsByPhone, Set placedPhones ) {
        JSONObject data;
        Logger.debug( "Plugin.getInviteAvailableList.Worker", "doFetchRecommenUser Entry!" );
        RecommendFetcher recommendFetcher = new RecommendFetcher( this.appContext );
        String response = recommendFetcher.fetch( this.requestIntent );
        if( TextUtils.isEmpty( response ) ) {
            Logger.debug( "Plugin.getInviteAvailableList.Worker", "recommend user return empty!" );
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject( response );
            if( jsonObject.optInt( "errno", -1 ) == 0 && ( data = jsonObject.optJSONObject( "data" ) ) != null ) {
                JSONArray recommendedUsers = data.optJSONArray( "recommusers" );
                if( recommendedUsers != null && recommendedUsers.length() > 0 ) {
                    for( int i = 0; i < recommendedUsers.length(); i++ ) {
                        JSONObject user = recommendedUsers.getJSONObject( i );
                        if(user != null && filterFriend( user, friendsByPhone, true, placedPhones, false )) {
                                user.put( "group", "recommend" );
                                list.add( user );
                        }
                    }
                }
            }
        } catch ( Exception e ) {
            Logger.error( "Plugin.getInviteAvailableList.Worker", "doFetchRecommenUser Exception!", e );
        }
    }

    /**
     * Adds cached contacts whose number is in friendsByPhone and not yet placed. A contact
     * carrying the user's own QID only reserves its number. A contact without a phone key makes
     * getString throw, which ends the whole loop but keeps the contacts already added.
     */
    private void mergeServerPhoneUnits( Map friendsByPhone, Set placedPhones, List list ) {
        try {
            List contacts = loadContactCache();
            if( contacts != null ) {
                for( int i = 0; i < contacts.size(); i++ ) {
                    JSONObject contact = (JSONObject) contacts.get( i );
                    if( contact != null ) {
                        Logger.debug( "Plugin.getInviteAvailableList.Worker", "updateMap unit: " + contact.toString() );
                        String phone = contact.getString( "phone" );
                        if( !TextUtils.isEmpty( phone ) ) {
                            phone = ViewUtils.normalizePhone( this.appContext, phone );
                            if( TextUtils.isEmpty( phone ) ) {
                                Logger.debug( "Plugin.getInviteAvailableList.Worker", "updateMap phone in unit not exist!" );
                                continue;
                            }
                        }
                        // Cut to the same 11-character key as the other stages so the placedPhones
                        // lookup matches.
                        if( phone.length() > 11 ) {
                            phone = phone.substring( phone.length() - 11, phone.length() );
                        }
                        if(placedPhones.contains( phone )) {
                            Logger.debug( "Plugin.getInviteAvailableList.Worker", "updateMap detect phone already in combined!" );
                        } else if( friendsByPhone.containsKey( phone ) ) {
                            String qid = contact.optString( "qid", "" );
                            if( TextUtils.isEmpty( qid ) || !qid.equals( PackageUtils.getQid() ) ) {
                                placedPhones.add( phone );
                                // newadd is removed from the stored object. A value of 1 reserves
                                // the number but keeps the contact out of the list, so the number
                                // does not come back as a bare contact either.
                                if( contact.has( "newadd" ) ) {
                                    int newAdd = contact.optInt( "newadd", 0 );
                                    contact.remove( "newadd" );
                                    if( 1 == newAdd ) {
                                        Logger.debug( "Plugin.getInviteAvailableList.Worker", "new add = " + contact );
                                        continue;
                                    }
                                }
                                ViewUtils.fillUserDefaults( contact );
                                contact.put( "group", "contacts" );
                                list.add( contact );
                                Logger.debug( "Plugin.getInviteAvailableList.Worker", "updateMap unit proced is : " + contact.toString() );
                            } else {
                                placedPhones.add( phone );
                            }
                        } else {
                            Logger.debug( "Plugin.getInviteAvailableList.Worker", "updateMap detect phone not exist in local contacts!" );
                        }
                    }
                }
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * In local-only mode it falls back to beginLocalFetch. Otherwise it starts exactly the two
     * threads that pendingRequests counts.
     */
    final void startFetching() {
        if( PackageUtils.isLocalOnly() ) {
            beginLocalFetch();
        } else {
            this.qidFetchThread.start();
            this.contactsThread.start();
        }
    }

    /**
     * With a bindok or bindnew state the fetch continues at once. With an expired token it also
     * continues when the user earlier cancelled the token refresh, and otherwise shows a rebind
     * dialog. In any other state it continues when binding was cancelled for this QID, and
     * otherwise shows a bind dialog. Each dialog listener receives fetchFromServer so it can
     * continue the same way.
     */
    final void checkWeiboBinding( boolean fetchFromServer ) {
        String bindState;
        Logger.debug( "Plugin.getInviteAvailableList.Worker", "checkBindWeibo Entry!" );
        bindState = PackageUtils.getBindStatus();
        if( bindState.equals( "bindok" ) || bindState.equals( "bindnew" ) ) {
            Logger.debug( "Plugin.getInviteAvailableList.Worker", "weibo bind ok!" );
            continueAfterBind( fetchFromServer );
        } else if( bindState.equals( "bindexpire" ) ) {
            Logger.debug( "Plugin.getInviteAvailableList.Worker", "weibo token expire!" );
            if( WeiboLoginUtils.isTokenRefreshCanceled( this.appContext, PackageUtils.getQid() ) ) {
                Logger.debug( "Plugin.getInviteAvailableList.Worker", "user has canceled weibo token refresh!" );
                continueAfterBind( fetchFromServer );
                return;
            }
            WeiboRebindDialogListener weiboRebindDialogListener = new WeiboRebindDialogListener( this, fetchFromServer );
            String title = StringResolver.getString( UiStringKey.weibo_expire_dlg_title );
            String text = StringResolver.getString( UiStringKey.weibo_expire_dlg_text );
            ViewUtils.showConfirmDialog( this.appContext, this.requestIntent, title, text, "\u91cd\u65b0\u767b\u5f55", weiboRebindDialogListener);
        } else {
            Logger.debug( "Plugin.getInviteAvailableList.Worker", "no weibo binded!" );
            // The flag key ends with the current QID, so a cancelled binding is remembered per
            // user.
            if( PhoneUtils.getBoolean( this.appContext, "weibo_bind_canceled" + PackageUtils.getQid() ) ) {
                Logger.debug( "Plugin.getInviteAvailableList.Worker", "use has canceled weibo binding" );
                continueAfterBind( fetchFromServer );
                return;
            }
            WeiboBindDialogListener weiboBindDialogListener = new WeiboBindDialogListener( this, fetchFromServer );
            String bindTitle = StringResolver.getString( UiStringKey.bind_weibo_dlg_title );
            String bindContent = StringResolver.getString( UiStringKey.bind_weibo_dlg_content );
            ViewUtils.showConfirmDialog( this.appContext, this.requestIntent, bindTitle, bindContent, "\u7ed1\u5b9a\u5fae\u535a", weiboBindDialogListener);
        }
    }
}
