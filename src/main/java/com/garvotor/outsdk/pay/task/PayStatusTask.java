/*
 * Polls the status of a mobile payment order. getPostParams takes a user id and an order id, adds
 * the app key and any saved quick-pay info, waits three seconds, and then signs the map inside a
 * log call; the base task posts the map to getPostUrl. getHttpResp turns the JSON reply into a
 * PayStatus, or into null.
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

public final class PayStatusTask extends HttpAsyncTask {

    public PayStatusTask(Context context, HttpListener httpListener) {
        super(context, httpListener, true);
    }

    @Override
    protected final Object getHttpResp(final JSONObject json) {
        PayStatus rs = null;
        if (json != null) {
            final int code = json.optInt("error_code", -1);
            // When fields are missing, status_code becomes -1 and amount becomes 0, and isBind is
            // true only for is_bind equal to 1.
            final int status = json.optInt("status_code", -1);
            final String msg = json.optString("status_text");
            final boolean isBind = json.optInt("is_bind", 0) == 1;
            final int amount = json.optInt("amount", 0);
            // Unlike CardPayTask, a reply with no error_code yields null instead of a result
            // object.
            if (code != -1) {
                rs = new PayStatus();
                rs.errorCode = code;
                rs.statusCode = status;
                rs.statusText = msg;
                rs.isBind = isBind;
                rs.amount = amount;
            }
        }
        return rs;
    }

    @Override
    protected final String getPostUrl() {
        return "https://openapi.360.cn/internal/mobile_pay_status.json";
    }

    @Override
    protected final String getGetUrl(Context context, String... params) {
        return null;
    }

    @Override
    protected final Map getPostParams(Context context, String... params) {
        Map ps = null;
        final String uid = getParam(0, params);
        final String orderId = getParam(1, params);
        // Both ids are required; if either one is empty, the method builds nothing and returns
        // null.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(orderId)) {
            ps = new TreeMap();
            ps.put("user_id", uid);
            ps.put("order_id", orderId);
            ps.put("app_key", Utils.getAppKey(context));
            final String quickPayInfo = QuickPayInfo.getQuickInfo(context);
            Logger.log("OAMobilePayStatusTask", "quickInfo=" + quickPayInfo);
            if (!TextUtils.isEmpty(quickPayInfo)) {
                ps.put("quick_info", quickPayInfo);
            }
            // 查询订单状态前先休眠3秒; cancelled while sleeping, it sends nothing.
            try {
                // The sleep blocks the thread that is building the params. The catch covers
                // InterruptedException, and returning null there skips the signing below.
                Thread.sleep(3 * 1000);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // getSignedParams runs only as part of this log argument, so removing or moving this
            // line also removes the signing step.
            Logger.log("OAMobilePayStatusTask", getPostUrl() + '?'
                    + Utils.getSignedParams(ps, Utils.getPrivateKey(context)));
        }
        return ps;
    }
}
