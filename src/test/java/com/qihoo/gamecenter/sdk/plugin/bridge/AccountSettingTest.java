/*
 * Opens function code 42 for user u1, who has one bound card. It checks the screen lists the card
 * with a masked number, along with the masked phone. Clicking the view found by its text then
 * calls /quickpay/unbind_card.json for u1, and the screen changes to its no-card text.
 */
package com.qihoo.gamecenter.sdk.plugin.bridge;

import static com.qihoo.gamecenter.sdk.plugin.bridge.PayTest.find;
import static com.qihoo.gamecenter.sdk.plugin.bridge.PayTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.sdk.plugin.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingTest {
    private ServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = ServerStandIn.start();
        // u1 must be current before the screen opens, because both the card list and the unbind
        // call are checked against that id.
        CurrentUser.setUser("u1", "player1", "13800138000", true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsTheBoundCardsAndUnbindsOne() throws Exception {
        String bindId = server.billing.bindCard("u1", "6222021234567890123", "\u62db\u5546\u94f6\u884c");
        final Activity screen = PayTest.open(42, new Host(), "");
        // Only the first and last four digits stay visible: 6222021234567890123 is shown as
        // 6222****0123.
        waitFor(() -> find(screen, "\u62db\u5546\u94f6\u884c 6222****0123") != null);
        // The phone 13800138000 shows as 138****8000 after the fixed prefix text.
        assertEquals("\u5df2\u7ed1\u5b9a\u624b\u673a\uff1a138****8000", find(screen, "\u5df2\u7ed1\u5b9a\u624b\u673a").getText().toString());

        find(screen, "\u89e3\u7ed1").performClick();
        waitFor(() -> find(screen, "\u60a8\u8fd8\u6ca1\u6709\u7ed1\u5b9a\u94f6\u884c\u5361") != null);
        assertEquals("u1", server.calls("/quickpay/unbind_card.json").get(0).param("user_id"));
    }
}
