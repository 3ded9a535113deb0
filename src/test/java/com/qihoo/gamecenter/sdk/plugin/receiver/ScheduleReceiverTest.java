/*
 * Tests the broadcast that checks for messages: each ACTION_CHECK_MESSAGE broadcast pulls
 * /system/getnoti from the server and posts a notification for each served message. It also
 * schedules the next alarm. The pull helper sends the broadcast and waits for all three. Tests
 * then check the alarm time worked out from the served timing, and what tapping a notification
 * starts. They also check that a later pull reports which message was tapped. The server is
 * started before each test and stopped after it.
 */
package com.qihoo.gamecenter.sdk.plugin.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Time;

import com.galmero.Main;
import com.qihoo.gamecenter.sdk.plugin.Schedule.ScheduleTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ScheduleReceiverTest {
    /**
     * Messages are added for this app key, and the pull sends it as the appid parameter.
     */
    private static final String APP_KEY = "a1f21ceeaab95adb242958711c60b9f0";

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private ServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = ServerStandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void checkMessagePullsTheMessageShowsItAndSetsTheNextAlarmFromTheServedTimings() throws Exception {
        // The alarm time checked below comes from this 21:30 timing.
        server.notices.addTiming("21:30", 0);
        server.notices.addGameMessage(APP_KEY, ScheduleTask.MSG_TYPE_START, "New season today", "Security", "", "");

        Notification shown = pull(1, "Security");

        assertEquals(APP_KEY, server.calls("/system/getnoti").get(0).param("appid"));
        assertEquals("Security", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New season today", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Expected trigger: today at 21:30:00.000 local time, or tomorrow if that moment is now or
        // past. At 09:00 it is today's 21:30, and at 22:00 it is tomorrow's.
        Time now = new Time();
        now.setToNow();
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(now.toMillis(false));
        next.set(Calendar.HOUR_OF_DAY, 21);
        next.set(Calendar.MINUTE, 30);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (next.getTimeInMillis() <= now.toMillis(false)) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        // pull cleared earlier alarms, so the next one found is the alarm this pull set.
        ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(next.getTimeInMillis(), alarm.triggerAtTime);
    }

    @Test
    public void tappingAMessageStartsAnInstalledGameOrOpensTheStorePage() throws Exception {
        server.notices.addGameMessage(APP_KEY, ScheduleTask.MSG_TYPE_START, "Come back", "Security", "", "");
        // The message for another package carries store id 77 and that package's name, which the
        // store link uses.
        server.notices.addGameMessage(APP_KEY, ScheduleTask.MSG_TYPE_INSTALL, "Try this", "Other game", "77", "com.example.other");
        Notification own = pull(1, "Security");
        Notification other = pull(2, "Other game");

        // Tapping the message for this app starts Main.
        own.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Main.class.getName(), started.getComponent().getClassName());

        // Tapping the other game's message opens its store page, with the package name and id 77
        // in the URL.
        other.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://m.appstore.example/detail/index?pname=com.example.other&id=77", started.getDataString());

        // The pull after the tap carries notify_action "2" and the tapped message's id 77 as
        // notify_to.
        pull(3, "Other game");
        assertEquals("2", server.calls("/system/getnoti").get(2).param("notify_action"));
        assertEquals("77", server.calls("/system/getnoti").get(2).param("notify_to"));
    }

    /** Sends the alarm's broadcast and waits for the n-th pull, its notification and the alarm it sets. */
    private Notification pull(int n, String title) throws InterruptedException {
        Intent check = new Intent(ScheduleTask.ACTION_CHECK_MESSAGE).setPackage(app.getPackageName())
                .putExtra(ScheduleTask.INTENT_KEY_PKG, app.getPackageName());
        // Clearing alarms first means a found alarm must have been set by this pull.
        shadowOf(alarms).getScheduledAlarms().clear();
        app.sendBroadcast(check);
        // Tries up to 200 times at 50 ms, about 10 seconds. n counts every /system/getnoti call
        // since the server started, so each test's pulls must be numbered 1, 2, 3 in order.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (server.calls("/system/getnoti").size() == n && shadowOf(alarms).peekNextScheduledAlarm() != null) {
                for (Notification shown : shadowOf(notifications).getAllNotifications()) {
                    if (title.equals(shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())) {
                        return shown;
                    }
                }
            }
            Thread.sleep(50);
        }
        // Reached only when no match came in time. It fails with this message, so the return after
        // it is never used.
        assertNotNull("no pull, notification and alarm", null);
        return null;
    }
}
