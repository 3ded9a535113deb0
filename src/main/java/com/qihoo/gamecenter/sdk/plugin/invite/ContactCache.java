package com.qihoo.gamecenter.sdk.plugin.invite;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.plugin.profile.ProfileUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The contacts last listed with their pinyin, kept on the device. While it holds some, the pref
 * "load_contact_cache" is set and the invite list takes its contacts from it.
 */
public final class ContactCache {
    private static SharedPreferences prefs( Context context ) {
        return context.getSharedPreferences( "contact_cache", Context.MODE_PRIVATE );
    }

    /** Keeps the entries that have a phone number, in place of those kept before. */
    public static void save( Context context, List list ) {
        JSONArray contacts = new JSONArray();
        for( Object entry : list ) {
            if( !TextUtils.isEmpty( ( (JSONObject) entry ).optString( "phone" ) ) ) {
                contacts.put( entry );
            }
        }
        prefs( context ).edit().putString( "contacts", contacts.toString() ).commit();
        PhoneUtils.putBoolean( context, "load_contact_cache", contacts.length() > 0 );
    }

    /** The kept contacts, each a new object; null when none are kept. */
    static List loadAll( Context context ) {
        try {
            JSONArray contacts = new JSONArray( prefs( context ).getString( "contacts", "[]" ) );
            List list = new ArrayList();
            for( int i = 0; i < contacts.length(); i++ ) {
                list.add( contacts.getJSONObject( i ) );
            }
            return list.isEmpty() ? null : list;
        } catch ( Exception e ) {
            return null;
        }
    }

    /** The kept contact with the same mobile number, or null. */
    static JSONObject findByPhone( Context context, String phone ) {
        List list = loadAll( context );
        String number = ProfileUtils.formatPhone( phone );
        for( int i = 0; list != null && i < list.size(); i++ ) {
            JSONObject contact = (JSONObject) list.get( i );
            if( ProfileUtils.formatPhone( contact.optString( "phone" ) ).equals( number ) ) {
                return contact;
            }
        }
        return null;
    }

    public static void clear( Context context ) {
        prefs( context ).edit().clear().commit();
        PhoneUtils.putBoolean( context, "load_contact_cache", false );
    }
}
