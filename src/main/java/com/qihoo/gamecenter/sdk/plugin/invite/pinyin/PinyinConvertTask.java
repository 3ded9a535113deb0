package com.qihoo.gamecenter.sdk.plugin.invite.pinyin;

import android.content.Context;
import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.invite.ContactCache;
import com.qihoo.gamecenter.sdk.plugin.invite.GameCenterTask;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Puts each listed user's nick's pinyin in its "pinyin" and keeps the contacts among them in the
 * ContactCache; then, when a callback is set, answers it the list.
 */
public class PinyinConvertTask extends AsyncTask<Void, Void, List> {
    private final ContactsPinyinMgr mgr;
    private final Context context;
    private final List list;
    public IDispatcherCallback callback;

    public PinyinConvertTask( ContactsPinyinMgr mgr, Context context, List list ) {
        this.mgr = mgr;
        this.context = context;
        this.list = list;
    }

    @Override
    protected List doInBackground( Void... params ) {
        try {
            for( Object user : this.list ) {
                JSONObject json = (JSONObject) user;
                json.put( "pinyin", ContactsPinyinMgr.toPinyin( json.optString( "nick" ) ) );
            }
        } catch ( Exception e ) {
            // put throws only for a null key
        }
        ContactCache.save( this.context, this.list );
        return this.list;
    }

    @Override
    protected void onPostExecute( List result ) {
        this.mgr.convertTask = null;
        if( this.callback != null ) {
            this.callback.onFinished( GameCenterTask.result( new JSONArray( result ) ) );
        }
    }
}
