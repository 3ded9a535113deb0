/*
 * Tests the find-password dialogs on their own. Each test builds the four dialogs into one
 * container layout with a LoginCallback that only records each requested state and its parameters,
 * so nothing switches views and each test shows the next dialog itself. Buttons are clicked
 * against a ServerStandIn started before each test. stateAfter waits for the first recorded state
 * after a click, and form tips are read from the view with id 10001. Inbox answers SMS queries
 * with the reset code the server holds for PHONE. The server sits in a static field because Inbox
 * reads it; it is replaced in each @Before and stopped in @After.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.ServerStandIn;

/**
 * Finding a password's branches and rules (the job itself: LoginScreenTest): the four views built
 * as LoginLayer builds them, with a view switcher in LoginLayer's place that keeps the states
 * asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {
    private static final String PHONE = "13800000001";
    private static ServerStandIn server;
    /**
     * Parallel to params: entry i of each list comes from the same changeTo call, so stateAfter
     * reads both at one index.
     */
    private final List<Integer> states = new ArrayList<Integer>();
    private final List<Map> params = new ArrayList<Map>();
    private ContainerActivity container;
    private FindPasswordInputDlg input;
    private ResetPwdWithSmsCode codeRead;
    private ResetPwdWithoutSmsCode codeTyped;
    private FindPasswordDialog otherWays;

    /**
     * The callback records and never switches, so a dialog that requests a state leaves the test
     * to show the next form.
     */
    private final LoginCallback flow = new LoginCallback() {
        @Override
        public void changeTo(int state, Map map, String trace) {
            states.add(state);
            params.add(map);
        }

        @Override
        public int getState() {
            // Reports the last recorded state, or 0 before any change, so a view that asks sees
            // the state it last moved to.
            return states.isEmpty() ? 0 : states.get(states.size() - 1);
        }
    };

    /** This phone's texts: the reset code the server texted to PHONE, once it did. */
    public static class Inbox extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Ignores the uri, projection and selection. It has one "body" column and at most one
            // row, built from the server's current code for PHONE, so a query made before the
            // server issues a code finds no row.
            MatrixCursor texts = new MatrixCursor(new String[] { "body" });
            String code = server.accounts.resetCodes.get(PHONE);
            if (code != null) {
                texts.addRow(new Object[] { "验证码" + code });
            }
            return texts;
        }

        // @formatter:off
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        // @formatter:on
    }

    @Before
    public void buildViews() throws Exception {
        // Assigned to the static field because Inbox is created by Robolectric and reaches the
        // server only through it.
        server = ServerStandIn.start();
        // code 0: the container dispatches no module; these views stand in for LoginLayer's
        Intent intent = new Intent().putExtra("insdk_version", "1.0");
        container = new Host().container(0, intent);
        // The progress view is hidden and sits beside main under one parent, and it is handed to
        // the three forms that submit to the server.
        RelativeLayout parent = new RelativeLayout(container);
        LinearLayout main = new LinearLayout(container);
        parent.addView(main);
        ManualLoginProgress progress = new ManualLoginProgress(container, "1.0");
        progress.hide();
        parent.addView(progress);
        container.setContentView(parent);
        input = new FindPasswordInputDlg(container, "1.0", intent, flow);
        codeRead = new ResetPwdWithSmsCode(container, "1.0", intent, flow);
        codeTyped = new ResetPwdWithoutSmsCode(container, "1.0", intent, flow);
        otherWays = new FindPasswordDialog(container, "1.0", intent, flow);
        for (View view : new View[] { otherWays, input, codeRead, codeTyped }) {
            main.addView(view);
        }
        input.setManualLoginProgress(progress);
        codeRead.setManualLoginProgress(progress);
        codeTyped.setManualLoginProgress(progress);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void onThisPhonesOwnNumberTheCodeIsReadFromItsTexts() throws Exception {
        // The account's phone and this phone's line-1 number are both PHONE, and Inbox is
        // registered under the "sms" authority, so the request leads to state 10 with a code read
        // from the texts.
        server.accounts.add("bob", "oldpass1", PHONE);
        shadowOf(container.getSystemService(TelephonyManager.class)).setLine1Number(PHONE);
        Robolectric.buildContentProvider(Inbox.class).create("sms");

        Map account = askFor(PHONE, 10);
        // The "smscode" parameter equals the code the server issued, so it came from the inbox and
        // was not typed.
        assertEquals(server.accounts.resetCodes.get(PHONE), account.get("smscode"));
        codeRead.show(account);
        codeRead.mNewPwdEdit.setText("newpass7");

        // Saving the new password moves to state 2 with PHONE as login_name, and a direct login
        // with the new password then returns errno 0.
        assertEquals(PHONE, stateAfter(codeRead.mStartGameBtn, 2).get("login_name"));
        assertEquals(0, login("bob", "newpass7"));
    }

    @Test
    public void accountsAndPasswordsAreCheckedBeforeTheyAreSentAndTheServersRefusalsShow() throws Exception {
        server.accounts.add("alice", "oldpass1", PHONE);
        server.accounts.add("carol@mail.com", "oldpass1", null);
        // Each row is an account and the tip it must bring: a 10-digit number, an 11-digit number
        // starting with 12, a 15-character name (the tip is formatted with 14), a name with '&',
        // and an unknown name.
        String[][] accounts = { { "", text(UiStringKey.serverret_account_empty) },
                { "1380000000", text(UiStringKey.serverret_account_length) },
                { "12800000001", text(UiStringKey.serverret_account_format_wronge) },
                { "a_name_of_15chr", String.format(text(UiStringKey.reg_name_too_long), 14) },
                { "a&b", text(UiStringKey.reg_name_with_special) },
                { "nobody", text(UiStringKey.serverret_account_not_exist) } };
        for (String[] typed : accounts) {
            input.showWithAccount(Collections.singletonMap("find_pwd_account", typed[0]));
            input.submitButton.performClick();
            waitFor(() -> tipOf(input) != null);
            // The typed account is the assertion message, so a failure names the row.
            assertEquals(typed[0], typed[1], tipOf(input));
        }
        // Only one request reached the server across all six rows, so the first five were refused
        // before sending.
        assertEquals(1, server.calls("/intf.php").size());
        // An account with no phone leads to state 3, the other-ways dialog, and its know button
        // then leads to state 2.
        askFor("carol@mail.com", 3);
        otherWays.show();
        stateAfter(otherWays.knowButton, 2);

        // This account has a phone but the line-1 number is not set here, so the request leads to
        // state 11, the form where the code is typed.
        codeTyped.show(askFor("alice", 11));
        // Each row is a code, a new password and the expected tip. Only the last row has a
        // non-empty code and an acceptable password, so it is refused by the server as a wrong
        // code.
        String[][] passwords = { { "", "newpass7", text(UiStringKey.serverret_smscode_empty) }, { "1", "", "请输入新密码" },
                { "1", "abc12", String.format(text(UiStringKey.reg_pwd_too_short), 6) },
                { "1", "123456", text(UiStringKey.reg_pwd_poor) }, { "1", "iloveyou", text(UiStringKey.reg_pwd_poor) },
                { "0000000", "newpass7", text(UiStringKey.serverret_smscode_wrong) } };
        for (String[] typed : passwords) {
            codeTyped.smsCodeInput.setText(typed[0]);
            codeTyped.newPwdInput.setText(typed[1]);
            codeTyped.startButton.performClick();
            waitFor(() -> tipOf(codeTyped) != null);
            assertEquals(typed[1], typed[2], tipOf(codeTyped));
        }
        // The old password still logs in, so none of the refused attempts changed it.
        assertEquals(0, login("alice", "oldpass1"));
    }

    @Test
    public void showingTheTypedCodeFormAgainKeepsOneCountdown() {
        Map account = new HashMap();
        account.put("phone_number", PHONE);
        account.put("sms_wait_cost", "118");
        codeTyped.show(account);
        codeTyped.hide();
        codeTyped.show(account);
        // After 1.1 s the button is still disabled with one second left, and after another second
        // it is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(codeTyped.refetchButton.isEnabled());
        assertTrue(codeTyped.refetchButton.getText().toString().endsWith("(1s)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(codeTyped.refetchButton.isEnabled());
    }

    /** The account typed in the find-password form and sent: the parameters of the state it leads to. */
    private Map askFor(String account, int state) throws Exception {
        // Prefills the form with the account, so the click sends exactly that value.
        input.showWithAccount(Collections.singletonMap("find_pwd_account", account));
        return stateAfter(input.submitButton, state);
    }

    /** Clicks the button and waits for the next state, which must be that one: its parameters. */
    private Map stateAfter(View button, int state) throws Exception {
        // Counted before the click, so the state checked is the first one recorded after it; later
        // states from the same click are ignored.
        int before = states.size();
        button.performClick();
        waitFor(() -> states.size() > before);
        assertEquals(state, (int) states.get(before));
        return params.get(before);
    }

    /**
     * Logs in through LoginManager with the password encrypted by CryptoUtils and returns the
     * reply's errno, or -1 if it has none.
     */
    private int login(String name, String password) {
        Map<String, String> call = new HashMap<String, String>();
        call.put("method", "CommonAccount.login");
        call.put("account", name);
        call.put("password", CryptoUtils.encrypt(password));
        return LoginManager.call(container, call).optInt("errno", -1);
    }

    private static String tipOf(View form) {
        // Null while the form has no view with this id, which lets waitFor poll until a tip
        // exists.
        TextView tip = form.findViewById(10001);
        return tip == null ? null : tip.getText().toString();
    }

    private static String text(UiStringKey key) {
        return StringResolver.getString(key);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 10 s, running pending main-looper tasks between 20 ms sleeps so that
        // replies posted back to the main thread are delivered. It fails with "timed out" once the
        // deadline passes.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
