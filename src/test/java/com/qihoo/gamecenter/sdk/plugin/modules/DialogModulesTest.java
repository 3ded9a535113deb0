/*
 * Opens the container for function codes 56 and 63, each of which shows an AlertDialog. The tests
 * press its positive button, then check the JSON the host answers with and that the container is
 * finishing. The code-63 test starts its own server with two messages and sets user 1001. It
 * undoes both in finally, so later tests see neither.
 */
package com.qihoo.gamecenter.sdk.plugin.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.plugin.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class DialogModulesTest {
    private final Host host = new Host();

    @Test
    public void code56AsksToTurnLocationOnAndOpensItsSettings() {
        // The GPS provider is turned off before the container opens, which is the case that brings
        // up the prompt.
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ContainerActivity container = host.container(56, new Intent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("定位服务未开启，是否去设置中开启？", ((TextView) dialog.findViewById(android.R.id.message)).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();

        // Confirming starts the location settings screen. The answer then reports gps_open true
        // and the container finishes.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(container).getNextStartedActivity().getAction());
        assertEquals("{\"errno\":0,\"data\":{\"gps_open\":true}}", host.answer());
        assertTrue(container.isFinishing());
    }

    @Test
    public void code63ShowsTheNewestMessageAndAnswersIt() throws Exception {
        ServerStandIn server = ServerStandIn.start();
        try {
            // Both messages are for user 1001. The one added second is expected to be shown and
            // answered.
            server.gameCenter.addMessage("1001", "Old news", "Last week");
            server.gameCenter.addMessage("1001", "Double gold", "All weekend");
            CurrentUser.setUser("1001", "Tester", null, false);
            ContainerActivity container = host.container(63, new Intent());
            AlertDialog dialog = null;
            // Polls up to 200 times at 25 ms, about 5 seconds, since the dialog only appears once
            // the messages have come back. If it never appears, dialog stays null and the next
            // line throws.
            for (int i = 0; i < 200 && dialog == null; i++) {
                Thread.sleep(25);
                Host.idle();
                dialog = ShadowAlertDialog.getLatestAlertDialog();
            }
            assertEquals("All weekend", ((TextView) dialog.findViewById(android.R.id.message)).getText());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            // The answered id is 2, the second message added, with its title and content.
            assertEquals("{\"errno\":0,\"data\":{\"id\":2,\"title\":\"Double gold\",\"content\":\"All weekend\"}}",
                    host.answer());
            assertTrue(container.isFinishing());
        } finally {
            server.stop();
            // Clears the current user so later tests do not inherit it.
            CurrentUser.setUser(null, null, null, false);
        }
    }
}
