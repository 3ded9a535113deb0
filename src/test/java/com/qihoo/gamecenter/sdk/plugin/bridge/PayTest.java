/*
 * Drives the payment screen of function code 2 through Host against the ServerStandIn server as
 * user u1. Pay types are picked by their labels: a mobile card, a credit card quick pay with an
 * SMS code, an outside pay app started for a result, a savings card with a bank list, and a bound
 * credit card. Each order reaches /internal/mobile_pay.json with a bank_code, and tests settle
 * orders through server.billing.markPaid. The answers collected by Host carry error_code 0 after
 * the success screen, -2 for a card order left unpaid, and 1 when the pay app returns unpaid.
 * open, find and waitFor are also used by AccountSettingTest.
 */
package com.qihoo.gamecenter.sdk.plugin.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.plugin.Host;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import standin.PayAppActivity;
import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private ServerStandIn server;
    /**
     * A new Host resets the Dispatcher, and its answers list is kept here under the name answers.
     */
    private final Host host = new Host();
    private final List<String> answers = host.answers;

    @Before
    public void startServer() throws Exception {
        server = ServerStandIn.start();
        // The user id matches the qihoo_user_id extra that open puts in every intent.
        CurrentUser.setUser("u1", "player1", null, false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The container built with the host's intent for code 2 (or 42), whose dispatch runs the module. */
    public static Activity open(int code, Host host, String amount) {
        // amount is a string extra in hundredths: "5000" shows on screen as 50, while the order
        // still sends 5000.
        Intent intent = new Intent().putExtra("qihoo_user_id", "u1").putExtra("access_token", "token1").putExtra("product_id", "p1")
                .putExtra("product_name", "\u91d1\u5e01").putExtra("amount", amount).putExtra("app_order_id", "game-1")
                .putExtra("notify_uri", "http://game.example/notify").putExtra("screen_orientation", false);
        ContainerActivity container = host.container(code, intent);
        // Runs the dispatch queued by the container, so the module's views exist on return.
        shadowOf(Looper.getMainLooper()).idle();
        return container;
    }

    /** The shown view whose text starts with the text (with hint: the empty field with that hint). */
    public static TextView find(View root, String text, boolean hint) {
        // A view not VISIBLE ends the search for its whole subtree. Only its own flag is checked,
        // so a view inside a hidden dialog is not excluded here.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView) {
            TextView view = (TextView) root;
            // With hint, only an empty field matches, so a filled field is skipped. Both cases
            // match by prefix, not by the whole text.
            if (hint ? view.getText().length() == 0 && String.valueOf(view.getHint()).startsWith(text)
                    : view.getText().toString().startsWith(text)) {
                return view;
            }
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text, hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text, false);
    }

    static TextView field(Activity activity, String hint) {
        return find(activity.getWindow().getDecorView(), hint, true);
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Checks before each idle, up to 300 rounds 50 ms apart (about 15 seconds), then asserts
        // the condition once more so a timeout fails.
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    private static void payByMobileCard(Activity screen) {
        ((View) find(screen, "\u624b\u673a\u5145\u503c\u5361").getParent()).performClick();
        field(screen, "\u8bf7\u8f93\u5165\u5145\u503c\u5361\u5361\u53f7").setText("1234567890123456");
        field(screen, "\u8bf7\u8f93\u5165\u5145\u503c\u5361\u5bc6\u7801").setText("987654");
        find(screen, "\u7acb\u5373\u652f\u4ed8").performClick();
    }

    @Test
    public void aMobileCardOrderLeftUnpaidAnswersPendingAndAPaidOneShowsTheSuccessScreen() throws Exception {
        final Activity first = open(2, host, "5000");
        ((View) find(first, "\u624b\u673a\u5145\u503c\u5361").getParent()).performClick();
        // Paying with empty card fields sends no order: the form stays up and no call reaches the
        // server.
        find(first, "\u7acb\u5373\u652f\u4ed8").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(first, "\u8bf7\u8f93\u5165\u5145\u503c\u5361\u5361\u53f7"));
        assertTrue(server.calls("/internal/mobile_pay.json").isEmpty());

        payByMobileCard(first);
        waitFor(() -> !answers.isEmpty());
        ServerStandIn.Call order = server.calls("/internal/mobile_pay.json").get(0);
        assertEquals("MOBILE_CARD", order.param("bank_code"));
        assertEquals("5000", order.param("amount"));
        assertEquals("game-1", order.param("app_order_id"));
        // -2 together with a finished container: the card order was placed but not paid.
        assertEquals(-2, new JSONObject(answers.get(0)).getInt("error_code"));
        assertTrue(first.isFinishing());
        // Kept so the next wait can tell when the second order has been created.
        final String firstOrder = server.billing.lastOrderId();

        final Activity second = open(2, host, "5000");
        payByMobileCard(second);
        waitFor(() -> !firstOrder.equals(server.billing.lastOrderId()));
        final String orderId = server.billing.lastOrderId();
        // Marking the order paid is what turns the screen to the success view, which shows 5000 as
        // 50 and the order id.
        server.billing.markPaid(orderId);
        waitFor(() -> find(second, "\u6210\u529f\u4ed8\u6b3e") != null);
        assertEquals("\u6210\u529f\u4ed8\u6b3e\uff1a50\u5143", find(second, "\u6210\u529f\u4ed8\u6b3e").getText().toString());
        assertNotNull(find(second, "\u8ba2\u5355\u53f7" + orderId));
        find(second, "\u8fd4\u56de\u6e38\u620f").performClick();
        // The second answer, with code 0, comes from clicking the success view's return button.
        assertEquals(0, new JSONObject(answers.get(1)).getInt("error_code"));
        assertTrue(second.isFinishing());
    }

    @Test
    public void aQuickPayFromTheThresholdUpAsksForAnSmsCodeAndBindsTheNewCard() throws Exception {
        // 30000 puts this order in the range where paying asks for an SMS code.
        Activity screen = open(2, host, "30000");
        field(screen, "\u4fe1\u7528\u5361\u5361\u53f7").setText("6225880012345678");
        field(screen, "\u6708\u5e74").setText("0928");
        field(screen, "\u5361\u80cc\u9762").setText("123");
        field(screen, "\u94f6\u884c\u9884\u7559").setText("13800138000");
        find(screen, "\u7acb\u5373\u652f\u4ed8").performClick();
        // The server holds an SMS code for u1 once the card details have been sent.
        waitFor(() -> server.billing.smsCode("u1") != null);
        final View verify = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog's pay button stays disabled until a code is typed.
        assertFalse(find(verify, "\u652f\u4ed8", false).isEnabled());
        find(verify, "\u77ed\u4fe1\u6821\u9a8c\u7801", true).setText(server.billing.smsCode("u1"));
        waitFor(() -> find(verify, "\u652f\u4ed8", false).isEnabled());
        find(verify, "\u652f\u4ed8", false).performClick();
        waitFor(() -> !answers.isEmpty());
        assertEquals("CREDIT_QUICKPAY", server.calls("/internal/mobile_pay.json").get(0).param("bank_code"));
        assertEquals(-2, new JSONObject(answers.get(0)).getInt("error_code"));

        final Activity next = open(2, host, "30000");
        // The card used for this order is now bound and appears, masked, on the next order.
        waitFor(() -> find(next, "\u4fe1\u7528\u5361 6225****5678") != null);
    }

    /** Pays with the type through its outside pay app; the test's call may pay the order first. */
    private Activity payInPayApp(final Activity screen, String type, boolean paid, int requestCode) throws Exception {
        ((View) find(screen, type).getParent()).performClick();
        find(screen, "\u7acb\u5373\u652f\u4ed8").performClick();
        // The pay app is started for a result, and its request code identifies the pay type.
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        if (paid) {
            // Paying before the pay app returns decides between the success screen and the failure
            // dialog.
            server.billing.markPaid(started.intent.getStringExtra("order_id"));
        }
        // The pay app is built from a copy of the started intent and must show the same order id
        // as the server's last order.
        Activity payApp = Robolectric.buildActivity(PayAppActivity.class, new Intent(started.intent)).setup().get();
        assertNotNull(find(payApp, "\u8ba2\u5355\u53f7" + server.billing.lastOrderId()));
        find(payApp, "\u5b8c\u6210").performClick();
        // Its result code is handed to the payment screen as if the pay app had returned.
        shadowOf(screen).receiveResult(started.intent, shadowOf(payApp).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void alipayLeftUnpaidFailsAndOnePaidByTheTestShowsTheSuccessScreen() throws Exception {
        Activity first = payInPayApp(open(2, host, "5000"), "\u652f\u4ed8\u5b9d", false, 2);
        assertEquals("MOBILE_ZFB", server.calls("/internal/mobile_pay.json").get(0).param("bank_code"));
        View failure = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(failure, "\u5145\u503c\u672a\u5b8c\u6210\uff0c\u8bf7\u91cd\u65b0\u4e0b\u5355", false));
        // Backing out after the failure dialog answers with code 1.
        first.onBackPressed();
        assertEquals(1, new JSONObject(answers.get(0)).getInt("error_code"));

        Activity second = payInPayApp(open(2, host, "5000"), "\u652f\u4ed8\u5b9d", true, 2);
        assertNotNull(find(second, "\u6210\u529f\u4ed8\u6b3e"));
        find(second, "\u8fd4\u56de\u6e38\u620f").performClick();
        assertEquals(0, new JSONObject(answers.get(1)).getInt("error_code"));
    }

    @Test
    public void theSavingsCardShowsItsBanksAndOnePickedPaysInTheBanksApp() throws Exception {
        Activity screen = open(2, host, "5000");
        ((View) find(screen, "\u50a8\u84c4\u5361").getParent()).performClick();
        // The bank list appears once the savings card type is chosen, and the clicked bank stays
        // selected.
        TextView bank = find(screen, "CMB");
        assertNotNull(find(screen, "ICBC"));
        bank.performClick();
        assertTrue(bank.isSelected());
        // This pay type is started with request code 1048577, where the pay app above uses 2.
        payInPayApp(screen, "\u50a8\u84c4\u5361", true, 1048577);
        assertEquals("MOBILE_PAYPALM", server.calls("/internal/mobile_pay.json").get(0).param("bank_code"));
        assertNotNull(find(screen, "\u6210\u529f\u4ed8\u6b3e"));
    }

    @Test
    public void aBoundCreditCardPaysWithoutTheNewCardForm() throws Exception {
        server.billing.bindCard("u1", "6225880012345678", "\u4fe1\u7528\u5361");
        final Activity screen = open(2, host, "5000");
        waitFor(() -> find(screen, "\u4fe1\u7528\u5361 6225****5678") != null);
        // With a bound card, the field for a new card number is not shown.
        assertTrue(field(screen, "\u4fe1\u7528\u5361\u5361\u53f7") == null);
        find(screen, "\u7acb\u5373\u652f\u4ed8").performClick();
        waitFor(() -> server.billing.lastOrderId() != null);
        server.billing.markPaid(server.billing.lastOrderId());
        waitFor(() -> find(screen, "\u6210\u529f\u4ed8\u6b3e") != null);
    }

    @Test
    public void theAmountFieldRefusesNoAmountAndMoreThanTheTypeTakes() throws Exception {
        Activity screen = open(2, host, "5000");
        // The amount field shows 50 for the "5000" extra.
        TextView amount = find(screen, "50");
        amount.setText("");
        find(screen, "\u7acb\u5373\u652f\u4ed8").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty amount shows a prompt instead of placing an order.
        assertNotNull(find(screen, "\u8bf7\u8f93\u5165\u652f\u4ed8\u91d1\u989d"));
        amount.setText("6000");
        find(screen, "\u7acb\u5373\u652f\u4ed8").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 6000 is more than the limit of 5000 named in the message. Neither attempt sent an order.
        assertNotNull(find(screen, "\u91d1\u989d\u4e0d\u80fd\u8d85\u8fc75000\u5143"));
        assertTrue(server.calls("/internal/mobile_pay.json").isEmpty());
    }
}
