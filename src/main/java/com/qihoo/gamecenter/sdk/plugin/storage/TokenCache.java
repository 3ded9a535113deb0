package com.qihoo.gamecenter.sdk.plugin.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login token the account server gave each stored account at its last login, by account
 * name: the account logs in again with it, without its password.
 */
public class TokenCache {
    private final SharedPreferences prefs;

    private TokenCache(Context context) {
        prefs = context.getSharedPreferences("login_tokens", Context.MODE_PRIVATE);
    }

    public static TokenCache getInstance(Context context) {
        return new TokenCache(context);
    }

    public String getToken(String account) {
        return account == null ? null : prefs.getString(account, null);
    }

    public void putToken(String account, String token) {
        prefs.edit().putString(account, token).commit();
    }

    public void remove(String account) {
        prefs.edit().remove(account).commit();
    }
}
