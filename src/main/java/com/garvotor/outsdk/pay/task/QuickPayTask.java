/*
 * Pays an order with a credit card in one signed POST. The caller's Intent gives the order and
 * user fields. The execute arguments give the card, the SMS code, the amount and whether to bind
 * the card. The server's JSON answer becomes a PayResult. The ERROR_ constants name the error_code
 * values that call for an SMS step or a different card.
 */
package com.garvotor.outsdk.pay.task;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.plugin.common.task.HttpAsyncTask;
import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.garvotor.outsdk.log.Logger;
import com.garvotor.outsdk.pay.quickpay.QuickPayInfo;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Builds the quick pay request and reads its answer as a PayResult.
 */
public final class QuickPayTask extends HttpAsyncTask {
    /** error_code of a quick pay that needs an SMS code first. */
    public static final int ERROR_VERIFY_NEEDED = 4010;
    /** error_code of a quick pay with a wrong or expired SMS code. */
    public static final int ERROR_VERIFY_INCORRECT = 4011;
    /** error_code of a card the server takes for no credit card. */
    public static final int ERROR_NOT_CREDIT_CARD = 4012;

    /**
     * The pay request's extras. Every order, user and callback field in the POST body is read from
     * here.
     */
    private Intent intent;

    /**
     * 信用卡快捷支付task: execute(bind id, card number, valid date, CVV, SMS code, phone, amount,
     * "1" to bind the card)
     */
    public QuickPayTask(Context context, HttpListener httpListener, Intent intent) {
        // The URL comes only from getPostUrl, because getGetUrl returns null.
        super(context, httpListener, true);
        this.intent = intent;
    }

    /**
     * A null answer gives a null result. A missing error_code becomes -1, and a missing error or
     * order_id becomes an empty string.
     */
    @Override
    protected final Object getHttpResp(final JSONObject json) {
        PayResult rs = null;
        if (json != null) {
            rs = new PayResult();
            rs.errorCode = json.optInt("error_code", -1);
            rs.message = json.optString("error");
            rs.orderId = json.optString("order_id");
        }
        return rs;
    }

    @Override
    protected final String getGetUrl(final Context context, final String... params) {
        return null;
    }

    @Override
    protected final Map getPostParams(final Context context, final String... params) {
        // The keys go in sorted order, as in the other signed requests.
        Map ps = new TreeMap();
        ps.put("access_token", intent.getStringExtra("access_token"));
        ps.put("amount", getParam(6, params));
        ps.put("app_key", Utils.getAppKey(context));
        ps.put("app_uid", intent.getStringExtra("app_user_id"));
        ps.put("app_ext1", intent.getStringExtra("app_ext_1"));
        ps.put("app_ext2", intent.getStringExtra("app_ext_2"));
        ps.put("app_order_id", intent.getStringExtra("app_order_id"));
        ps.put("app_uname", intent.getStringExtra("app_user_name"));
        ps.put("bank_code", "CREDIT_QUICKPAY");
        ps.put("notify_uri", intent.getStringExtra("notify_uri"));
        ps.put("pay_mode", "21");
        ps.put("platform_id", "2");
        ps.put("product_id", intent.getStringExtra("product_id"));
        ps.put("product_name", intent.getStringExtra("product_name"));
        ps.put("sign_type", "md5");
        ps.put("src", Utils.getUserAgent(context));
        ps.put("user_id", intent.getStringExtra("qihoo_user_id"));
        // buildQuickInfo takes the phone before the SMS code, so execute's indices 5 and 4 are
        // passed in that order. Only the exact string "1" at index 7 binds the card; a missing
        // value or any other value does not.
        ps.put("quick_info", QuickPayInfo.buildQuickInfo(context, getParam(0, params), getParam(1, params),
                getParam(2, params), getParam(3, params), getParam(5, params), getParam(4, params),
                "1".equals(getParam(7, params))));
        Utils.getSignedParams(ps, Utils.getPrivateKey(context));
        Logger.log("QuickPayTask", getPostUrl());
        return ps;
    }

    @Override
    protected final String getPostUrl() {
        return "https://openapi.360.cn/internal/mobile_pay.json";
    }
}
