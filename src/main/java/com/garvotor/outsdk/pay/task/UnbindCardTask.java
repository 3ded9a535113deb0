/*
 * Removes a bound quick-pay card. getPostParams takes a user id and a bind id, builds a quick_info
 * value from the bind id with every other argument null or false, and then signs the map inside a
 * log call. The base task posts the map to getPostUrl, and getHttpResp wraps the JSON reply in a
 * BindResult.
 */
package com.garvotor.outsdk.pay.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.plugin.common.task.HttpAsyncTask;
import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.garvotor.outsdk.log.Logger;
import com.garvotor.outsdk.pay.quickpay.QuickPayInfo;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public final class UnbindCardTask extends HttpAsyncTask {

    public UnbindCardTask(Context context, HttpListener httpListener) {
        super(context, httpListener, true);
    }

    @Override
    protected final String getPostUrl() {
        return "https://openapi.360.cn/quickpay/unbind_card.json";
    }

    @Override
    protected final String getGetUrl(final Context context, final String... params) {
        return null;
    }

    @Override
    protected final Map getPostParams(final Context context,
                                      final String... params) {
        Map ps = null;
        String uId = getParam(0, params);
        String bindId = getParam(1, params);
        // Both the user id and the bind id are required; if either one is empty, the method
        // returns null and builds no parameters.
        if (!TextUtils.isEmpty(uId) && !TextUtils.isEmpty(bindId)) {
            ps = new TreeMap();
            ps.put("user_id", uId);
            ps.put("app_key", Utils.getAppKey(context));
            String quickInfo = QuickPayInfo.buildQuickInfo(context, bindId, null, null, null, null, null, false);
            Logger.log("OAUnbindCreditCardTask", "quickInfo=" + quickInfo);
            // If the built quick info is empty, quick_info is left out of the request, so the
            // unbind request carries no bind id at all.
            if (!TextUtils.isEmpty(quickInfo)) {
                ps.put("quick_info", quickInfo);
            }
            // Signing happens only inside this log argument, so dropping the log line also drops
            // the getSignedParams call.
            Logger.log("OAUnbindCreditCardTask", getPostUrl() + '?'
                    + Utils.getSignedParams(ps, Utils.getPrivateKey(context)));
        }
        return ps;
    }

    @Override
    protected final Object getHttpResp(final JSONObject json) {
        BindResult rs = null;
        if (json != null) {
            final int code = json.optInt("error_code", -1);
            // A missing error_msg or bind_id becomes an empty string, because optString defaults
            // to an empty value.
            final String msg = json.optString("error_msg", "");
            final String bindId = json.optString("bind_id");
            // A reply without error_code yields null instead of a BindResult.
            if (code != -1) {
                rs = new BindResult();
                rs.errorCode = code;
                rs.errorMsg = msg;
                rs.bindId = bindId;
            }
        }
        return rs;
    }
}
