/*
 * Checks under Robolectric that the launcher intent opens Main, and that building Main registers
 * it with TestSingle, sets the files-folder path and starts the notification service.
 */
package com.galmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.opera.spx.periodNotification.PeriodNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void launcherStartsMainWhichRegistersItselfAndStartsTheNotificationService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Main.class.getName(), launch.getComponent().getClassName());

        // setup runs the activity's lifecycle through resume, which the later assertions depend
        // on.
        Main main = Robolectric.buildActivity(Main.class, launch).setup().get();

        assertSame(main, TestSingle.get().getMain());
        // The expected path is the files folder's absolute path with a trailing slash.
        assertEquals(main.getFilesDir().getAbsolutePath() + "/", Main.getdirName());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PeriodNotificationService.class.getName(), started.getComponent().getClassName());
    }
}
