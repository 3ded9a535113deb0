/*
 * Places a card order through CardPayTask against the ServerStandIn billing, marks it paid there,
 * then checks that function code 21 answers its status, amount and a zero error code for the same
 * user.
 */
package com.qihoo.gamecenter.sdk.plugin.invite;

import static com.qihoo.gamecenter.sdk.plugin.bridge.PayTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.garvotor.outsdk.pay.task.CardPayTask;
import com.qihoo.gamecenter.sdk.plugin.Host;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class PayStatusTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();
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
    public void answersTheStatusOfAnOrderTheUserPlaced() throws Exception {
        Intent order = new Intent().putExtra("qihoo_user_id", "u1").putExtra("access_token", "token1")
                .putExtra("pay_amount", "1000").putExtra("bank_code", "JCARD").putExtra("app_order_id", "game-7")
                .putExtra("notify_uri", "http://game.example/notify").putExtra("product_id", "p1")
                .putExtra("product_name", "\u91d1\u5e01");
        // Runs in the background, so the test waits until the billing side has recorded an order
        // before reading its id.
        new CardPayTask(app, null, order).execute("1111222233334444", "5555", "1000");
        waitFor(() -> server.billing.lastOrderId() != null);
        String orderId = server.billing.lastOrderId();
        // Marking the order paid is what makes status_code answer 1.
        server.billing.markPaid(orderId);

        // The query uses the same user id the order was placed with.
        JSONObject status = new JSONObject(new Host().execute(21, app,
                new Intent().putExtra("qihoo_user_id", "u1").putExtra("order_id", orderId)));
        assertEquals(0, status.getInt("error_code"));
        assertEquals(1, status.getInt("status_code"));
        // Matches pay_amount "1000" from the order intent.
        assertEquals(1000, status.getInt("amount"));
    }
}
