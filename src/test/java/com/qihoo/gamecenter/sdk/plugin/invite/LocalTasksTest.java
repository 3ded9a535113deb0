/*
 * Robolectric tests for function codes answered on the device: device info (15), network state
 * (16), the floating icon (28 sets, 26 reads), sharing text (36), starting another app (57) and
 * the quit dialog with the forum link (61). Results are checked through Robolectric shadows: the
 * package manager for installed apps, started activities and the latest AlertDialog.
 */
package com.qihoo.gamecenter.sdk.plugin.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.widget.ListView;

import com.qihoo.gamecenter.sdk.plugin.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class LocalTasksTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Host host = new Host();

    private JSONObject data(String answer) throws Exception {
        return new JSONObject(answer).getJSONObject("data");
    }

    /** Installs an app whose activity takes the filter's intents. */
    private void install(String packageName, IntentFilter filter) throws Exception {
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(activity);
        packages.addIntentFilterForActivity(activity, filter);
    }

    @Test
    public void code15AnswersThisDevicesInfo() throws Exception {
        JSONObject info = data(host.execute(15, app, new Intent()));

        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals("com.galmero", info.getString("package"));
        assertEquals("default", info.getString("channel"));
    }

    @Test
    public void code16AnswersTheNetworkState() throws Exception {
        JSONObject state = data(host.execute(16, app, new Intent()));

        assertTrue(state.getBoolean("connected"));
        // Robolectric's default connectivity reports a connected mobile network.
        assertEquals(ConnectivityManager.TYPE_MOBILE, state.getInt("type"));
    }

    @Test
    public void code28HidesTheFloatingIconAndCode26AnswersItsState() throws Exception {
        data(host.execute(28, app, new Intent().putExtra("show", false)));

        assertEquals(false, data(new Host().execute(26, app, new Intent())).getBoolean("show"));
        // floatWindowShown is static and this test switched it off, so it is set back for later
        // tests.
        ToolbarTask.floatWindowShown = true;
    }

    @Test
    public void code36SharesTheTextThroughTheShareSheet() throws Exception {
        host.execute(36, app, new Intent().putExtra("share_text", "Come play with me"));

        // The text is not sent directly: a chooser is started that wraps the send intent in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Come play with me", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void code57StartsTheNamedAppOrSaysItCannot() throws Exception {
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only a launcher activity lets code 57 start the package; an unknown package answers an
        // error message instead.
        install("com.example.game", launcher);

        assertEquals("com.example.game", data(host.execute(57, app,
                new Intent().putExtra("package_name", "com.example.game"))).getString("package_name"));
        assertEquals("com.example.game", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertEquals("打开应用失败", new JSONObject(new Host().execute(57, app,
                new Intent().putExtra("package_name", "com.example.absent"))).getString("errmsg"));
    }

    @Test
    public void code61OffersToQuitOrToOpenTheForumInAChosenBrowser() throws Exception {
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        // Exactly one app handles http, so the browser list below has one row.
        install("com.example.browser", web);
        // Dialogs need an Activity, so code 61 gets one instead of the application.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        host.start(61, game, new Intent());
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", shadowOf(quit).getTitle().toString());
        // The neutral button leads to the forum choice instead of quitting.
        quit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Host.idle();

        ListView rows = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals(1, rows.getCount());
        shadowOf(rows).performItemClick(0);
        Host.idle();

        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals("com.example.browser", opened.getComponent().getPackageName());
        assertTrue(opened.getDataString().contains("/page/bbs?appkey="));
        // The answer names the chosen option, here bbs.
        assertEquals("{\"errno\":0,\"data\":{\"which\":\"bbs\"}}", host.answer());
    }
}
