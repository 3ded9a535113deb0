package com.qihoo.gamecenter.sdk.plugin.cache;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.plugin.utils.PackageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The invite list last built, in memory: the users, each under the app key it was built for, and
 * the user who was logged in then. It holds the same objects it was given, so what is added to
 * them later (their pinyin) shows in later queries.
 */
public class PluginCacheStore {
    private static PluginCacheStore instance;

    private final List<JSONObject> users = new ArrayList<JSONObject>();
    private final List<String> appKeys = new ArrayList<String>();
    private String ownerQid;

    public static synchronized PluginCacheStore getInstance(Context context) {
        if (instance == null) {
            instance = new PluginCacheStore();
        }
        return instance;
    }

    public synchronized void clear() {
        users.clear();
        appKeys.clear();
    }

    public synchronized void addAll(List list, String appKey) {
        ownerQid = PackageUtils.getQid();
        for (Object user : list) {
            users.add((JSONObject) user);
            appKeys.add(appKey);
        }
    }

    /**
     * The user's list for the app key, in the order added; with nickLike, only those whose nick or
     * pinyin contains it. Empty for another user than the one it was built for.
     */
    public synchronized JSONArray query(String token, String qid, String appKey, String nickLike) {
        JSONArray found = new JSONArray();
        if (!TextUtils.equals(qid, ownerQid)) {
            return found;
        }
        for (int i = 0; i < users.size(); i++) {
            JSONObject user = users.get(i);
            if (TextUtils.equals(appKey, appKeys.get(i)) && (TextUtils.isEmpty(nickLike)
                    || user.optString("nick").contains(nickLike) || user.optString("pinyin").contains(nickLike))) {
                found.put(user);
            }
        }
        return found;
    }
}
