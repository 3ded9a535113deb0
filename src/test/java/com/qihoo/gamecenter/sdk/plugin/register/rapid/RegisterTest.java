/*
 * Tests the registration screen opened with function code 6. The content's first child is a
 * RegisterMainLayout whose tab view holds the SMS page at item 0 and the name page at item 1. The
 * screen registers through /intf.php calls to the server. Once a registration succeeds, the
 * container finishes with a result code and login extras. The login helper then signs in with
 * those extras to show the account works. The server is started before each test and stopped
 * after.
 */
package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.plugin.Host;
import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.account.LoginManager;
import com.qihoo.gamecenter.sdk.plugin.utils.CryptoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.Accounts;
import standin.ServerStandIn;

/** The registration screen (code 6) in the host's container, as the login's register links open it. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private ServerStandIn server;
    private ContainerActivity container;
    private RegisterMainLayout screen;

    @Before
    public void openRegistration() throws Exception {
        server = ServerStandIn.start();
        // register_name fills in the name field, as the first test checks.
        Intent intent = new Intent().putExtra("insdk_version", "1.0").putExtra("register_name", "newbie_1")
                .putExtra("bind_target", -1);
        container = new Host().container(6, intent);
        screen = (RegisterMainLayout) ((ViewGroup) container.findViewById(android.R.id.content)).getChildAt(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aNewNameIsRegisteredAndGoesBackToTheLoginWhichLogsInWithIt() throws Exception {
        RegisterName page = namePage();
        assertEquals("newbie_1", page.nameEdit.getText().toString());
        page.pwdEdit.setText("goodpass7");
        Host.find(page, text(UiStringKey.reg_btn)).performClick();
        // Registration finishes asynchronously, so the test waits for the container to finish.
        waitFor(container::isFinishing);

        ServerStandIn.Call sent = registrations().get(0);
        assertEquals("4", sent.param("type"));
        // The password sent must equal the one the server stored for the new name.
        assertEquals(server.accounts.byName.get("newbie_1").password, sent.param("password"));
        // Name registration returns 101. The phone tab below returns 102.
        assertEquals(101, shadowOf(container).getResultCode());
        Intent result = shadowOf(container).getResultIntent();
        assertEquals("newbie_1", result.getStringExtra("login_name"));
        assertEquals("goodpass7", result.getStringExtra("login_pwd"));
        assertEquals("1", result.getStringExtra("login_type"));
        assertEquals(0, login(result.getStringExtra("login_name"), result.getStringExtra("login_pwd")));
    }

    @Test
    public void namesAndPasswordsTheScreenOrTheServerRefuseShowTheirTip() throws Exception {
        server.accounts.add("alice", "secret1", null);
        RegisterName page = namePage();
        // Each row is a name, a password and the tip expected. Only the last row passes the
        // screen's checks and reaches the server, where the name is taken.
        String[][] cases = { { "a", "goodpass7", String.format(text(UiStringKey.reg_name_too_short), 2) },
                { "12345", "goodpass7", text(UiStringKey.reg_name_only_digit) },
                { "한글ab", "goodpass7", text(UiStringKey.reg_name_with_special) },
                { "名字ab", "goodpass7", text(UiStringKey.reg_name_have_chinese) },
                { "newbie_2", "abc12", String.format(text(UiStringKey.reg_pwd_too_short), 6) },
                { "newbie_2", "123456", text(UiStringKey.reg_pwd_poor) },
                // not a listed weak password, so the server sees it, and refuses the taken name
                { "alice", "asdfghj", text(UiStringKey.reg_account_used) } };
        for (String[] typed : cases) {
            page.nameEdit.setText(typed[0]);
            page.pwdEdit.setText(typed[1]);
            Host.find(page, text(UiStringKey.reg_btn)).performClick();
            waitFor(() -> Host.find(page, typed[2]) != null);
        }
        // Exactly one register call came from all the cases: the "alice" row.
        assertEquals(1, registrations().size());

        page.nameEdit.setText("newbie_2");
        page.pwdEdit.setText("goodpass7");
        // Clicking the agreement box turns it off, so submitting brings up a prompt to approve the
        // agreement.
        page.contractCheckBox.performClick();
        Host.find(page, text(UiStringKey.reg_btn)).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(UiStringKey.reg_approve_contract), shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        // The positive button only turns the box back on: no register call is sent.
        assertTrue(page.contractCheckBox.isCheckedState());
        assertEquals(1, registrations().size());

        container.onBackPressed();
        assertTrue(container.isFinishing());
        // Going back finishes the container as cancelled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(container).getResultCode());
    }

    @Test
    public void bothAgreementLinksOpenTheAgreementInTheCode40Page() {
        for (View page : new View[] { namePage(), smsPage() }) {
            Host.find(page, text(UiStringKey.reg_user_contract)).performClick();
            Intent next = shadowOf(container).getNextStartedActivity();
            assertEquals(40, next.getIntExtra("function_code", 0));
            // The started intent is opened as its own container to check its title and the
            // agreement HTML it loads.
            ContainerActivity pageContainer = Robolectric.buildActivity(ContainerActivity.class, next).setup().get();
            ViewGroup content = pageContainer.findViewById(android.R.id.content);
            assertNotNull(Host.find(content, text(UiStringKey.page_title_contract)));
            WebView web = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
            assertEquals(ProtocolLinkClickListener.CONTRACT_HTML, shadowOf(web).getLastLoadDataWithBaseURL().data);
            // Each agreement container is finished before the next page is tried.
            pageContainer.finish();
        }
    }

    @Test
    public void thePhoneTabRegistersThisPhonesNumberByTheTextItSends() throws Exception {
        // The SIM is set to ready before the phone tab is chosen.
        shadowOf(container.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        Host.find(screen, text(UiStringKey.reg_phone_tab)).performClick();
        assertFalse(namePage().isShown());
        smsPage().pwdEdit.setText("goodpass7");
        Host.find(smsPage(), text(UiStringKey.reg_btn)).performClick();
        waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams(); // the manager outlives the test
        assertEquals(Accounts.REGISTER_SMS_NUMBER, sms.getDestinationAddress());
        // Reporting the sent text as arrived from 13800000009 completes the registration. That
        // number then comes back as the login name.
        server.accounts.registerSmsReceived("13800000009", sms.getText());
        waitFor(container::isFinishing);

        assertEquals(102, shadowOf(container).getResultCode());
        Intent result = shadowOf(container).getResultIntent();
        assertEquals("13800000009", result.getStringExtra("login_name"));
        assertEquals(0, login("13800000009", result.getStringExtra("login_pwd")));
    }

    private RegisterName namePage() {
        return (RegisterName) screen.tabView.items[1].view;
    }

    private RegisterSMS smsPage() {
        return (RegisterSMS) screen.tabView.items[0].view;
    }

    /**
     * Keeps only the /intf.php calls whose method is CommonAccount.register, in call order.
     */
    private List<ServerStandIn.Call> registrations() {
        List<ServerStandIn.Call> found = new ArrayList<ServerStandIn.Call>();
        for (ServerStandIn.Call call : server.calls("/intf.php")) {
            if ("CommonAccount.register".equals(call.param("method"))) {
                found.add(call);
            }
        }
        return found;
    }

    private int login(String name, String password) {
        Map<String, String> call = new HashMap<String, String>();
        call.put("method", "CommonAccount.login");
        call.put("account", name);
        call.put("password", CryptoUtils.encrypt(password));
        // The password is encrypted with CryptoUtils before sending. Gives the answer's errno, or
        // -1 when it has none.
        return LoginManager.call(container, call).optInt("errno", -1);
    }

    private static String text(UiStringKey key) {
        return StringResolver.getString(key);
    }

    /**
     * Polls for up to 10 seconds and fails with "timed out". Between checks it runs Host.idle and
     * sleeps 20 ms, so asynchronous answers get handled.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Host.idle();
            Thread.sleep(20);
        }
    }
}
