/*
 * Tests function code 10, which asks whether to close the floating icon.
 * ToolbarTask.floatWindowShown is a static flag that every test shares, so tests set it before use
 * and put it back. Confirming clears it and cancelling keeps it. Function code 26, run through
 * Host.execute, reports in data.show whether the icon will show. A login through code 1 brings the
 * icon back.
 */
package com.qihoo.gamecenter.sdk.plugin.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.plugin.Host;
import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.invite.ToolbarTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ToolbarModuleTest {
    private final Host host = new Host();

    /**
     * Fails at once if the container does not show the close prompt.
     */
    private ContainerActivity open() {
        ContainerActivity container = host.container(10, new Intent());
        assertNotNull(Host.find(container.findViewById(android.R.id.content), "是否关闭悬浮图标?\n关闭后下次登录将重新开启"));
        return container;
    }

    @Test
    public void code10ConfirmingClosesTheFloatingIconAndAnswersIt() {
        ToolbarTask.floatWindowShown = true;
        Host.find(open().findViewById(android.R.id.content), "确认").performClick();
        Host.idle();

        assertEquals("{\"errno\":0,\"data\":{\"close\":true}}", host.answer());
        assertFalse(ToolbarTask.floatWindowShown);
        // Puts the shared static flag back to true so tests run after this one start from a shown
        // icon.
        ToolbarTask.floatWindowShown = true;
    }

    @Test
    public void theClosedIconShowsAgainAfterTheNextLogin() throws Exception {
        ServerStandIn server = ServerStandIn.start();
        try {
            server.accounts.add("alice", "secret1", null);
            Host.find(open().findViewById(android.R.id.content), "确认").performClick();
            Host.idle();
            // Code 26 is asked straight after closing and must report show false.
            assertFalse(new JSONObject(new Host().execute(26, RuntimeEnvironment.getApplication(), new Intent()))
                    .getJSONObject("data").getBoolean("show"));

            Host login = new Host();
            // A fresh Host runs the login, keeping its answer apart from the code-10 one.
            View screen = login.container(1, new Intent()).getWindow().getDecorView();
            List<EditText> fields = new ArrayList<EditText>();
            // Fields are collected in screen order: the first is the name and the second is the
            // password.
            Host.collectFields(screen, fields);
            fields.get(0).setText("alice");
            fields.get(1).setText("secret1");
            Host.find(screen, StringResolver.getString(UiStringKey.pay_login_txt)).performClick();
            assertEquals("alice", new JSONObject(login.answer()).getString("username"));
            // After the login answers with the user, code 26 reports show true again.
            assertTrue(new JSONObject(new Host().execute(26, RuntimeEnvironment.getApplication(), new Intent()))
                    .getJSONObject("data").getBoolean("show"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void cancellingKeepsTheIconAndClosesTheScreen() {
        ToolbarTask.floatWindowShown = true;
        ContainerActivity container = open();
        Host.find(container.findViewById(android.R.id.content), "取消").performClick();
        Host.idle();

        // Cancelling answers close false, keeps the flag and still finishes the container.
        assertEquals("{\"errno\":0,\"data\":{\"close\":false}}", host.answer());
        assertTrue(ToolbarTask.floatWindowShown);
        assertTrue(container.isFinishing());
    }
}
