/*
 * Fetches the current user's feedback list with a signed GET request that carries the login
 * cookies, and returns the raw response body. The constructor creates the HttpExecutor that
 * doInBackground uses.
 */
package com.garvotor.outsdk.pay.task;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.http.HttpExecutor;
import com.qihoo.gamecenter.plugin.common.task.BaseAsyncTask;
import com.qihoo.gamecenter.plugin.common.utils.Utils;

import java.util.Map;
import java.util.TreeMap;

final public class FeedbackListTask extends BaseAsyncTask {

    private HttpExecutor executor;

    public FeedbackListTask(Context context, Intent intent) {
        super(context, intent);
        executor = HttpExecutor.newInstance(context);
    }

    @Override
    protected final String doInBackground(String... params) {
        Map ps = new TreeMap();
        ps.put("app_key", Utils.getAppKey(mContext));
        // The millisecond timestamp changes on every call, so each signed query string is
        // different.
        ps.put("t", String.valueOf(System.currentTimeMillis()));
        String qid = CurrentUser.getQid();
        // user_id is sent only when a non-empty qid exists; otherwise the request goes out without
        // it.
        if ((qid != null) && (qid.length() > 0))
            ps.put("user_id", qid);
        String url = "https://openapi.360.cn/feedback/my_list.json?"
                + Utils.getSignedParams(ps, Utils.getPrivateKey(mContext));
        String qtArray[] = CurrentUser.getCookieArray();
        // The cookies must be set on the executor before doGet so that they go out with this
        // request.
        executor.setCookies(qtArray);
        return executor.doGet(url);
    }
}
