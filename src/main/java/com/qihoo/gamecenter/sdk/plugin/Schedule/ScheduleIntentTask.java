/*
 * Handles a schedule broadcast off the main thread. doInBackground first requires ViewUtils to
 * report ScheduleReceiver as declared for the context, then reads the channel. A boot-completed
 * intent, or a check_message intent whose package extra names this app, leads to
 * ScheduleTask.pullMessage and then setNewAlarm. Any other action, or a null intent, does nothing,
 * and the task always returns null.
 */
package com.qihoo.gamecenter.sdk.plugin.Schedule;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.plugin.utils.PackageUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

final class ScheduleIntentTask extends AsyncTask<Object, Object, Object> {

    final ScheduleTask    task;
    final Context         context;

    final Intent          intent;

    /**
     * Stores the caller's context and intent; the work starts only when AsyncTask.execute is
     * called on this object.
     */
    ScheduleIntentTask(ScheduleTask scheduleTask, Context context, final Intent intent) {
        super();
        task = scheduleTask;

        this.context = context;
        this.intent = intent;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // When this check fails the task returns before the intent is read, so neither pullMessage
        // nor setNewAlarm runs.
        if (!ViewUtils.isReceiverDeclared(context, "com.qihoo.gamecenter.sdk.plugin.receiver.ScheduleReceiver")) {
            return null;
        }

        // The channel is read before the null-intent check, so it is fetched even when a null
        // intent then ends the task.
        String channel = PackageUtils.getChannel(context);

        if (this.intent == null) {
            return null;
        }

        String action = this.intent.getAction();
        // Boot-completed goes through without the package check used for check_message; both
        // branches call pullMessage before setNewAlarm.
        if ("android.intent.action.BOOT_COMPLETED".equals(action)) {
            this.task.pullMessage(context, channel);
            this.task.setNewAlarm(context);
        } else if ("com.qihoo.gamecenter.sdk.plugin.scheduletask.action.check_message".equals(action)) {
            // The default stands in when the extra is absent, so pkgName is not null from a
            // missing key.
            Object pkgName = this.intent.getExtra("com.qihoo.gamecenter.sdk.plugin.scheduletask.intent.key_pkg", ""); // 只有当前程序才响应

            // getPackageName() is the receiver of equals, so a pkgName of another type simply
            // compares unequal instead of failing.
            if ((context.getPackageName()).equals(pkgName)) {
                this.task.pullMessage(context, channel);
                this.task.setNewAlarm(context);
            }
        }

        return null;
    }
}
