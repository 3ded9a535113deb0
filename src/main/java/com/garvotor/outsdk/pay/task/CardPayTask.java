/*
 * Submits a mobile prepaid-card payment and turns the server's JSON reply into a PayResult. The
 * card number, password and amount come in as task params, and the order details come from the
 * Intent given to the constructor. The base HttpAsyncTask gets the form from getPostParams, posts
 * it to getPostUrl and passes the parsed reply to getHttpResp; getGetUrl returns null here. The
 * card number and password are RSA-encrypted before they enter the map, and the map is signed with
 * the app private key before it is returned.
 */
package com.garvotor.outsdk.pay.task;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.plugin.common.task.HttpAsyncTask;
import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.garvotor.outsdk.crypto.CryptoUtil;
import com.garvotor.outsdk.log.Logger;
import com.garvotor.outsdk.rsa.RSA;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public final class CardPayTask extends HttpAsyncTask {
    /**
     * Holds the order extras read in getPostParams, such as access_token, pay_amount, product_id
     * and qihoo_user_id; a missing extra is put into the map as null.
     */
    private Intent intent;

    /**
     * 移动卡支付task
     */
    public CardPayTask(final Context context,
                       final HttpListener httpListener, final Intent intent) {
        super(context, httpListener, true);
        this.intent = intent;
    }

    @Override
    protected final Object getHttpResp(final JSONObject json) {
        // A null reply yields null. A reply without error_code is still wrapped, but its code
        // becomes -1, so isSuccess reports false.
        PayResult rs = null;
        if (json != null) {
            final int code = json.optInt("error_code", -1);
            final String msg = json.optString("error");
            final String orderId = json.optString("order_id");
            final String cardTypeName = json.optString("card_type_name");
            final String cardNumber = json.optString("card_number");
            rs = new PayResult();
            rs.errorCode = code;
            rs.message = msg;
            rs.cardNumber = cardNumber;
            rs.cardTypeName = cardTypeName;
            rs.orderId = orderId;
        }
        return rs;
    }

    @Override
    protected final String getGetUrl(final Context context, final String... params) {
        return null;
    }

    @Override
    protected final Map getPostParams(final Context context,
                                      final String... params) {
        // Params are positional: 0 is the card number, 1 is the password and 2 is the amount. Only
        // the first two are encrypted; the amount is sent as given.
        String cardNum = getParam(0, params);
        String cardPwd = getParam(1, params);
        String cardAmount = getParam(2, params);

        cardNum = RSA.getInstance().getEncryptChars(cardNum);
        cardPwd = RSA.getInstance().getEncryptChars(cardPwd);

        // The TreeMap keeps the keys in sorted order, which is the order getSignedParams walks
        // them in.
        Map ps = new TreeMap();
        ps.put("access_token", intent.getStringExtra("access_token"));
        ps.put("amount", intent.getStringExtra("pay_amount"));
        ps.put("app_key", Utils.getAppKey(context));
        ps.put("app_uid", intent.getStringExtra("app_user_id"));
        ps.put("app_ext1", intent.getStringExtra("app_ext_1"));
        ps.put("app_ext2", intent.getStringExtra("app_ext_2"));
        ps.put("app_order_id", intent.getStringExtra("app_order_id"));
        ps.put("app_uname", intent.getStringExtra("app_user_name"));
        ps.put("bank_code", intent.getStringExtra("bank_code"));
        ps.put("card_amount", cardAmount);
        ps.put("card_number", cardNum);
        ps.put("card_pwd", cardPwd);
        ps.put("notify_uri", intent.getStringExtra("notify_uri"));
        ps.put("pay_mode", "21");
        ps.put("platform_id", "2");
        ps.put("product_id", intent.getStringExtra("product_id"));
        ps.put("product_name", intent.getStringExtra("product_name"));
        ps.put("sign_type", "md5");
        ps.put("src", Utils.getUserAgent(context));
        ps.put("user_id", intent.getStringExtra("qihoo_user_id"));
        ps.put("crypt_type", "rsa");
        // The st field is added only when Logger.debug is set, so debug and release requests are
        // signed over different key sets.
        if (Logger.debug) {
            ps.put("st", CryptoUtil.encode("1"));
        }
        // 签名参数中含有access_token，日志中只输出地址
        Utils.getSignedParams(ps, Utils.getPrivateKey(context));
        // Only the URL is logged, because the signed query string returned above is discarded.
        Logger.log("OAMobileCardPayTask", getPostUrl());
        return ps;
    }

    @Override
    protected final String getPostUrl() {
        return "https://openapi.360.cn/internal/mobile_pay.json";
    }
}
