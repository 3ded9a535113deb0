/*
 * Fetches the user's payment settings and bound cards. getPostParams signs the user id, app key,
 * timestamp, quick-pay info and risk-control data. Because needEncryptParams returns true, it then
 * DES-encrypts the signed query with a fresh key kept in mSecretKey, RSA-encrypts that key, and
 * posts only k and d. getPostUrl uses the same flag to choose the v2 endpoint. getHttpResp reads
 * the reply into a UserConfig, filling in defaults for missing fields, along with the list of
 * bound cards.
 */
package com.garvotor.outsdk.pay.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.plugin.common.task.HttpAsyncTask;
import com.qihoo.gamecenter.plugin.common.utils.EncryptUtil;
import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.garvotor.outsdk.log.Logger;
import com.garvotor.outsdk.pay.quickpay.BankCard;
import com.garvotor.outsdk.pay.quickpay.QuickPayInfo;
import com.garvotor.outsdk.rsa.RSA;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserConfigTask extends HttpAsyncTask {
    public UserConfigTask(final Context context, final HttpListener httpListener) {
        super(context, httpListener, true);
    }

    @Override
    protected final Object getHttpResp(final JSONObject json) {
        // These defaults survive into the result whenever the reply has a non-zero error_code. For
        // example, code 5 still gives a UserConfig with creditVerifyAmount 20000,
        // creditReloadMulti true and bindCards null.
        int code = -1;
        boolean needGuide = false;
        boolean canUseSms = false;
        boolean customerService = false;
        boolean creditReloadMulti = true;
        int creditVerifyAmount = 20000;
        int n = 0;
        UserConfig rs = null;
        boolean bindQuerySucc = false;
        ArrayList bindCards = null;
        if (json != null) {
            code = json.optInt("error_code", -1);
            if (code == 0) {
                needGuide = json.optInt("need_guide", 0) == 1;
                canUseSms = json.optInt("can_use_sms", 0) == 1;
                JSONObject modules = json.optJSONObject("modules");
                if (modules != null) {
                    // Only status 3 turns customerService on. A missing modules object, or a
                    // missing key that defaults to 1, leaves it false.
                    int customer_service_status = modules.optInt("customer_service", 1);
                    customerService = customer_service_status == 3;
                }
                creditVerifyAmount = json.optInt("credit_verify_amount", 20000);
                // A missing credit_reload_multi counts as 1, so it is true; any value other than 1
                // makes it false.
                creditReloadMulti = json.optInt("credit_reload_multi", 1) == 1;
                JSONObject bindCardsJson = json.optJSONObject("bind_cards");
                if (bindCardsJson != null) {
                    bindQuerySucc = bindCardsJson.optInt("succ", 0) == 1;
                    JSONArray jcards = bindCardsJson.optJSONArray("cards");
                    // bindCards stays null when there is no cards array and becomes an empty list
                    // when the array is empty. Entries for which BankCard.fromJson returns null
                    // are skipped, so three entries with one bad one give a list of size 2.
                    if (jcards != null) {
                        n = jcards.length();
                        bindCards = new ArrayList(n);
                        for (int i = 0; i < n; i++) {
                            JSONObject jcard = jcards.optJSONObject(i);
                            BankCard card = BankCard.fromJson(jcard);
                            if (card != null) {
                                bindCards.add(card);
                            }
                        }
                    }
                }
            }
            Logger.log("OAUserConfigTask", "needGuide=" + needGuide);
            Logger.log("OAUserConfigTask", "canUseSms=" + canUseSms);
            Logger.log("OAUserConfigTask", "customerService=" + customerService);
            Logger.log("OAUserConfigTask", "creditReloadMulti=" + creditReloadMulti);
            Logger.log("OAUserConfigTask", "bindQuerySucc=" + bindQuerySucc );
            Logger.log("OAUserConfigTask", "bindCards=" + bindCards);
            // A result is built for every non-null reply, whatever the code is; only a null reply
            // returns null.
            rs = new UserConfig();
            rs.errorCode = code;
            rs.needGuide = needGuide;
            rs.canUseSms = canUseSms;
            rs.customerService = customerService;
            rs.creditReloadMulti = creditReloadMulti;
            rs.creditVerifyAmount = creditVerifyAmount;
            rs.bindQuerySucc = bindQuerySucc;
            rs.bindCards = bindCards;
        }
        return rs;
    }

    @Override
    protected final Map getPostParams(final Context context,
                                      final String... params) {
        Map ps = null;
        final String uid = getParam(0, params);
        // An empty user id makes the method return null with no parameters.
        if (!TextUtils.isEmpty(uid)) {
            ps = new TreeMap();
            ps.put("user_id", uid);
            ps.put("app_key", Utils.getAppKey(context));
            // The millisecond timestamp makes each signed query differ from call to call.
            ps.put("t",String.valueOf(System.currentTimeMillis()));
            String quickPayInfo = QuickPayInfo.getQuickInfo(context);
            Logger.log("OAUserConfigTask", "quickInfo=" + quickPayInfo);
            if (!TextUtils.isEmpty(quickPayInfo)) {
                ps.put("quick_info", quickPayInfo);
            }
            String riskControl = QuickPayInfo.getRiskControl(context);
            Logger.log("OAUserConfigTask", "riskControl=" + riskControl);
            if (!TextUtils.isEmpty(riskControl)) {
                ps.put("risk_control", riskControl);
            }
            String queryStr = Utils.getSignedParams(ps, Utils.getPrivateKey(context));
            if (needEncryptParams()) {
                // A new key is made on each call and stored in the base-class field mSecretKey. It
                // must exist before both the DES encryption and the RSA wrapping that follow.
                mSecretKey = Utils.generateDesKey();
                String data = EncryptUtil.encryptStr(queryStr, mSecretKey);
                final String rsaKey = RSA.getInstance().getEncryptChars(mSecretKey);
                // Replacing the map means that only k and d are posted, and the signed plain
                // fields travel only inside d.
                ps = new TreeMap();
                ps.put("k", rsaKey);
                ps.put("d", data);
                Logger.log("OAUserConfigTask", getPostUrl() + '?' + "k=" + rsaKey + "&d=" + data);
            }
        }
        return ps;
    }

    @Override
    protected final String getPostUrl() {
        String url;
        // getPostUrl and getPostParams read the same flag, so the endpoint always matches the
        // parameter format.
        if (needEncryptParams()) {
            url = "https://openapi.360.cn/mobile/user_config_v2";
        } else {
            url = "https://openapi.360.cn/mobile/user_config.json";
        }
        return url;
    }

    @Override
    protected final boolean needEncryptParams() {
        // The constant true means the non-encrypted branches in getPostParams and getPostUrl never
        // run.
        return true;
    }

    @Override
    protected final String getGetUrl(final Context context, final String... params) {
        return null;
    }

}
