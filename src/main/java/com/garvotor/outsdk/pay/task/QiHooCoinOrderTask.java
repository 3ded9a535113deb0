/*
 * Places a mobile-pay order with bank code MOBILE_QCOIN and returns the raw response body.
 * doInBackground puts the Q and T login cookies into JSON and RSA-encrypts that into pay_info1. It
 * then adds order fields from the Intent, signs the map, and posts it as name/value pairs through
 * the executor made in the constructor.
 */
package com.garvotor.outsdk.pay.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.http.HttpExecutor;
import com.qihoo.gamecenter.plugin.common.task.BaseAsyncTask;
import com.qihoo.gamecenter.plugin.common.utils.JsonUtil;
import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.garvotor.outsdk.crypto.CryptoUtil;
import com.garvotor.outsdk.log.Logger;
import com.garvotor.outsdk.rsa.RSA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class QiHooCoinOrderTask extends BaseAsyncTask {

    private HttpExecutor executor;

    public QiHooCoinOrderTask(Context context, Intent intent) {
        super(context, intent);
        executor = HttpExecutor.newInstance(context);
    }

    @Override
    protected final String doInBackground(String... params) {
        // The code assumes the cookie array has at least two slots. An empty cookie is left out of
        // the JSON, and a present cookie has its first two characters dropped before it is stored
        // under Q or T.
        String[] qtArray = CurrentUser.getCookieArray();
        Map qtMap = new HashMap();
        if (!TextUtils.isEmpty(qtArray[0])) {
            qtMap.put("Q", qtArray[0].substring(2));
        }
        if (!TextUtils.isEmpty(qtArray[1])) {
            qtMap.put("T", qtArray[1].substring(2));
        }
        String qtStr = JsonUtil.toJSONString(qtMap);
        // 登录cookie不写入日志
        Logger.log("QiHooCoinOrderTask", "The QT cookie str is ready");
        String payInfo = RSA.getInstance().getEncryptChars(qtStr);

        // The TreeMap keeps the keys sorted, so both signing and the pair list below follow the
        // same key order.
        Map paramsMap = new TreeMap();
        paramsMap.put("access_token", mIntent.getStringExtra("access_token"));
        paramsMap.put("amount", mIntent.getStringExtra("pay_amount"));
        paramsMap.put("app_ext1", mIntent.getStringExtra("app_ext_1"));
        paramsMap.put("app_ext2", mIntent.getStringExtra("app_ext_2"));
        paramsMap.put("app_key", Utils.getAppKey(mContext));
        paramsMap.put("app_order_id", mIntent.getStringExtra("app_order_id"));
        paramsMap.put("app_uid", mIntent.getStringExtra("app_user_id"));
        paramsMap.put("app_uname", mIntent.getStringExtra("app_user_name"));
        paramsMap.put("bank_code", "MOBILE_QCOIN");
        paramsMap.put("notify_uri", mIntent.getStringExtra("notify_uri"));
        paramsMap.put("platform_id", "2");
        paramsMap.put("pay_mode", "21");
        paramsMap.put("product_id", mIntent.getStringExtra("product_id"));
        paramsMap.put("product_name", mIntent.getStringExtra("product_name"));
        paramsMap.put("sign_type", "md5");
        paramsMap.put("user_id", mIntent.getStringExtra("qihoo_user_id"));
        paramsMap.put("src", Utils.getUserAgent(mContext));
        // Unlike CardPayTask, this order also sets sign_attr to 1 and sends the encrypted cookies
        // as pay_info1 instead of card fields.
        paramsMap.put("sign_attr", "1");
        paramsMap.put("pay_info1", payInfo);
        if (Logger.debug) {
            paramsMap.put("st", CryptoUtil.encode("1"));
        }

        // The returned query string is not used; the request is built from paramsMap alone.
        Utils.getSignedParams(paramsMap, Utils.getPrivateKey(mContext));

        // The trailing ? adds nothing here, because the parameters travel in the POST body built
        // from pairs.
        String url = "https://openapi.360.cn/internal/mobile_pay.json?";

        ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
        Iterator it = paramsMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // Null entries are skipped, and every other entry is cast to String, so a non-String
            // key or value would throw here.
            if (entry != null) {
                // 参数值含有access_token等敏感信息，只记录参数名
                Logger.log("QiHooCoinOrderTask", String.valueOf(entry.getKey()));
                BasicNameValuePair pair = new BasicNameValuePair(
                        (String) entry.getKey(), (String) entry.getValue());
                pairs.add(pair);
            }
        }
        // The raw response string becomes the task result, and it is not parsed in this class.
        return executor.doPost(url, pairs);
    }
}
