/*
 * Runs PeriodNotificationService under Robolectric against the ServerStandIn server. It checks the
 * payload posted to /mess, the notification built from the reply, and the next request time stored
 * as "scheduledTime" in spx_cnm_prefs. runUntilNotified creates the service and polls until a
 * notification and a stored time both exist, and nextRequestTime reads that time back. The
 * interval in the server's reply sets the expected delay: two hours for an interval of 2, a whole
 * day for a negative interval.
 */
package com.opera.spx.periodNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class PeriodNotificationServiceTest {
    private static final long DAY = 24L * 3600 * 1000;

    private final Application app = RuntimeEnvironment.getApplication();
    private ServerStandIn server;
    private ServiceController<PeriodNotificationService> service;

    @Before
    public void startServer() throws Exception {
        server = ServerStandIn.start();
    }

    @After
    public void stop() {
        // service is assigned only by runUntilNotified, which every test calls, so destroy runs on
        // a built service.
        service.destroy();
        server.stop();
    }

    @Test
    public void postsTheDevicePayloadAndShowsTheRepliedNotification() throws Exception {
        server.notices.setMessageIntervalHours(2);
        server.notices.addMessage("Event", "Double rewards today", "http://example.org/event", null);

        Notification shown = runUntilNotified();

        // The body of the first recorded /mess call must be JSON holding the app's package name
        // under "a" and "1.0" under "v".
        JSONObject payload = new JSONObject(server.calls("/mess").get(0).body);
        assertEquals(app.getPackageName(), payload.getString("a"));
        assertEquals("1.0", payload.getString("v"));
        assertEquals("Event", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Double rewards today", shown.extras.getString(Notification.EXTRA_TEXT));
        long next = nextRequestTime() - System.currentTimeMillis();
        // DAY / 12 is two hours, 7,200,000 ms. The one-minute window allows for the time between
        // storing the schedule and this check.
        assertTrue(next > DAY / 12 - 60000 && next <= DAY / 12);
    }

    @Test
    public void aNegativeIntervalWaitsADayInsteadOfKillingTheWorker() throws Exception {
        server.notices.setMessageIntervalHours(-1);
        server.notices.addMessage("Event", "Soon", null, null);

        runUntilNotified();

        long next = nextRequestTime() - System.currentTimeMillis();
        // A negative interval still yields a stored time, about 86,400,000 ms ahead.
        assertTrue(next > DAY - 60000 && next <= DAY);
    }

    private Notification runUntilNotified() throws InterruptedException {
        service = Robolectric.buildService(PeriodNotificationService.class).create();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls 200 times with 50 ms sleeps, about ten seconds in all, before failing.
        for (int i = 0; i < 200; i++) {
            List<Notification> all = shadowOf(nm).getAllNotifications();
            // Both conditions are needed, so that the stored time is read only after the service
            // has written it and not while it is still the default 0.
            if (!all.isEmpty() && nextRequestTime() > 0) {
                return all.get(0);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no notification and no next request time");
    }

    private long nextRequestTime() {
        return app.getSharedPreferences("spx_cnm_prefs", Context.MODE_PRIVATE).getLong("scheduledTime", 0);
    }
}
