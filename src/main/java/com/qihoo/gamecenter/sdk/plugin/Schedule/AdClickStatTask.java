/*
 * Sends one ad-click statistic when run on whatever thread the caller chooses. The constructor
 * stores the task, the from, to and action values, and the context. run() joins the values into a
 * GET query with the current time, logs the URL, and passes it to HttpRequester together with
 * ViewUtils' user agent.
 */
package com.qihoo.gamecenter.sdk.plugin.Schedule;

import android.content.Context;

import com.qihoo.gamecenter.sdk.plugin.net.http.HttpRequester;
import com.qihoo.gamecenter.sdk.plugin.utils.Logger;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

final class AdClickStatTask implements Runnable {
    final ScheduleTask task;
    final String       to;
    final String       action;
    final String       from;
    final Context      context;

    /**
     * Only stores the arguments; nothing is sent until run() is called, so the caller decides when
     * and on which thread the request happens.
     */
    AdClickStatTask(ScheduleTask scheduleTask, String from, String to, String action, Context context) {
        task = scheduleTask;
        this.from = from;
        this.to = to;
        this.action = action;
        this.context = context;
    }

    @Override
    public final void run() {
        // The values are concatenated exactly as given. The t parameter is
        // System.currentTimeMillis(), so repeated runs with the same from, to and action still
        // produce distinct URLs.
        String url = "http://stats.example//system/adclick?from=" + this.from + "&to=" + this.to + "&action="
            + this.action + "&t="
            + Long.toString(System.currentTimeMillis());

        Logger.debug("Plugin.ScheduleTask", "stat url = " + url);
        HttpRequester.create(this.context, ViewUtils.getUserAgent()).request(url);
    }
}
