/*
 * Asks the pay server to explain one pay type and returns its text, or null. The request is a
 * signed GET built from the app key and the type code. A non-empty answer is also stored through
 * PayPrefs under a key that ends in the code, so that text can be read again later.
 */
package com.garvotor.outsdk.pay.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garvotor.outsdk.util.PayPrefs;
import com.qihoo.gamecenter.plugin.common.http.HttpExecutor;
import com.qihoo.gamecenter.plugin.common.task.BaseAsyncTask;
import com.qihoo.gamecenter.plugin.common.utils.Utils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Fetches the server's explanation of a pay type and stores it where the explain dialog reads it;
 * the result is that text, or null when the server has none.
 */
public final class ExplainQueryTask extends BaseAsyncTask {
    /**
     * The pay type code. It is sent as "type" and also ends the stored key.
     */
    private final String code;

    public ExplainQueryTask(Context context, Intent intent, String code) {
        super(context, intent);
        this.code = code;
    }

    @Override
    protected final String doInBackground(String... params) {
        // A TreeMap keeps the keys in sorted order, and that is the order in which they reach
        // getSignedParams.
        Map ps = new TreeMap();
        ps.put("app_key", Utils.getAppKey(mContext));
        ps.put("type", code);
        String url = "https://openapi.360.cn/mobile/pay_explain.json?"
                + Utils.getSignedParams(ps, Utils.getPrivateKey(mContext));
        try {
            // A missing "content" object, or a missing "explain" in it, ends with a null result.
            JSONObject content = new JSONObject(HttpExecutor.newInstance(mContext).doGet(url)).optJSONObject("content");
            String explain = content == null ? null : content.optString("explain", null);
            // An empty or absent text is not stored, so any text stored earlier stays in place.
            if (!TextUtils.isEmpty(explain)) {
                PayPrefs.putString(mContext, "com.garvotor.sdk.pay.explain.".concat(code), explain);
                return explain;
            }
        } catch (Exception e) {
            // Any failure is printed and gives null. This covers the network, malformed JSON and
            // building the key.
            e.printStackTrace();
        }
        return null;
    }
}
