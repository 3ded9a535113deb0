package com.qihoo.gamecenter.sdk.plugin.modules.weibologin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The weibo authorizations this device keeps, by the account name their login is kept under, and
 * the last one stored.
 */
public class WeiboAccountStore {
    private static final String LAST = "\u0000last";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("weibo_accounts", Context.MODE_PRIVATE);
    }

    public static WeiboAccount find(Context context, String name) {
        String stored = name == null ? null : prefs(context).getString(name, null);
        if (stored == null || LAST.equals(name)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(stored);
            WeiboAccount account = new WeiboAccount();
            account.userId = o.getString("u");
            account.name = o.getString("n");
            account.token = o.getString("t");
            account.expiresAt = o.getLong("e");
            return account;
        } catch (Exception e) {
            return null;
        }
    }

    public static void save(Context context, String name, WeiboAccount account) {
        try {
            String stored = new JSONObject().put("u", account.userId).put("n", account.name).put("t", account.token)
                    .put("e", account.expiresAt).toString();
            prefs(context).edit().putString(name, stored).putString(LAST, name).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void remove(Context context, String name) {
        SharedPreferences.Editor editor = prefs(context).edit().remove(name);
        if (name.equals(getLastAccountName(context))) {
            editor.remove(LAST);
        }
        editor.commit();
    }

    /** The weibo account stored last; null when none is. */
    public static String getLastAccountName(Context context) {
        return prefs(context).getString(LAST, null);
    }

    public static List getNames(Context context) {
        List names = new ArrayList(prefs(context).getAll().keySet());
        names.remove(LAST);
        return names;
    }
}
