/*
 * Tests the real-name form opened by function code 39 and the name and ID-number check behind it.
 * Before each test, user 1001 is added on the server and set as current user. After each test both
 * are undone. RealNameModule.check returns null for a valid pair, or the UiStringKey of the tip to
 * show.
 */
package com.qihoo.gamecenter.sdk.plugin.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.plugin.Host;
import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class RealNameModuleTest {
    private final Host host = new Host();
    private ServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = ServerStandIn.start();
        server.gameCenter.addUser("1001", "Tester");
        CurrentUser.setUser("1001", "Tester", null, false);
    }

    @After
    public void stopServer() {
        server.stop();
        CurrentUser.setUser(null, null, null, false);
    }

    @Test
    public void code39SubmitsTheFormAndAnswersTheRegistration() {
        ContainerActivity container = host.container(39, new Intent());
        View content = container.findViewById(android.R.id.content);
        // Fields are found by their hint text, so a change to those strings changes what the test
        // can find.
        Host.find(content, StringResolver.getString(UiStringKey.real_name_reg_name_hint)).setText("张三");
        Host.find(content, StringResolver.getString(UiStringKey.real_name_reg_id_number_hint)).setText("11010519491231002X");
        Host.find(content, "提交").performClick();

        // Submitting answers registered true, sends the typed name to /realname/submit, and
        // finishes the container.
        assertEquals("{\"errno\":0,\"data\":{\"registered\":true}}", host.answer());
        assertEquals("张三", server.calls("/realname/submit").get(0).param("name"));
        assertTrue(container.isFinishing());
    }

    @Test
    public void checksTheNameAndTheIdNumbersFormAndCheckDigit() {
        // A valid 18-character number ending in X as its check character.
        assertNull(RealNameModule.check("张三", "11010519491231002X"));
        // A 15-digit number in the older form, with a name that holds a middle dot.
        assertNull(RealNameModule.check("阿依古丽·买买提", "110105491231002"));
        // A Latin-letter name and a one-character name both give the right-name tip.
        assertEquals(UiStringKey.real_name_reg_name_input_right_name, RealNameModule.check("Zhang", "11010519491231002X"));
        assertEquals(UiStringKey.real_name_reg_name_input_right_name, RealNameModule.check("张", "11010519491231002X"));
        // 16 characters, and an 18th character Y, both fail the form and give the right-number
        // tip.
        assertEquals(UiStringKey.real_name_reg_id_number_input_right_number, RealNameModule.check("张三", "1101051949123100"));
        assertEquals(UiStringKey.real_name_reg_id_number_input_right_number, RealNameModule.check("张三", "11010519491231002Y"));
        // Differs from the valid number only in its last character, so the form passes but the
        // check digit does not, giving the invalid key.
        assertEquals(UiStringKey.real_name_reg_id_number_invalid, RealNameModule.check("张三", "110105194912310021"));
    }
}
