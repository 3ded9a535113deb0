/*
 * Runs the login screen end to end. Each test opens it through Host.container with function code 1
 * or 14, finds the LoginInputDialog in the window's view tree, and drives it with clicks while a
 * fresh ServerStandIn answers. Results come from host.answer() parsed as JSON and are checked
 * against the server's account records and the /intf.php calls it logged. Helpers search the decor
 * view recursively by class, and waitFor spins the main looper until a background reply arrives.
 * Each open replaces the host and container fields, so the later helpers act on the most recently
 * opened screen.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvotor.outsdk.component.WebViewEx;
import com.qihoo.accountcenter.AccountCenterService;
import com.qihoo.gamecenter.paysdk.plugin.ResourceLookup;
import com.qihoo.gamecenter.paysdk.plugin.StringResId;
import com.qihoo.gamecenter.paysdk.plugin.utils.ViewUtil;
import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.plugin.Host;
import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.login.AccountList;
import com.qihoo.gamecenter.sdk.plugin.utils.CryptoUtils;
import com.sina.weibo.SSOActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.Accounts;
import standin.ServerStandIn;

/**
 * The login screen of codes 1 and 14 as the host opens it: the container stand-in with the host's
 * intent, whose dispatch runs AdapterModule, which runs LoginLayer and its views. One test per
 * login job, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    private static final String PHONE = "13912345678";

    private ServerStandIn server;
    /**
     * Replaced on each open, so answers and back presses apply to the latest screen only.
     */
    private Host host;
    private ContainerActivity container;

    @Before
    public void startServer() throws Exception {
        server = ServerStandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void anAccountAndItsPasswordLogInForTheHostAndTheAccountIsKept() throws Exception {
        String qid = server.accounts.add("alice", "secret1", PHONE);
        LoginInputDialog input = open(1);
        assertTrue(input.isShown());
        // With an empty name the tip appears and no request is sent.
        input.loginButton.performClick();
        assertEquals(text(UiStringKey.pay_login_name_can_not_be_empty), input.inputTipText.getText().toString());
        assertTrue(server.calls("/intf.php").isEmpty());

        JSONObject result = login(input, "alice", "secret1");
        assertEquals(qid, result.getString("qid"));
        // The password sent equals the one the server stores, which the tests keep in
        // CryptoUtils-encrypted form, and AccountList keeps that same value after the screen
        // finishes.
        assertEquals(server.accounts.byName.get("alice").password, lastCall().param("password"));
        assertTrue(container.isFinishing());
        assertEquals(qid, CurrentUser.getQid());
        assertEquals(server.accounts.byName.get("alice").password, AccountList.load(container, null).getPassword("alice"));
    }

    @Test
    public void theDropDownOffersTheStoredAccountsNewestFirstPicksOneAndForgetsADeletedOne() throws Exception {
        server.accounts.add("alice", "secret1", null);
        server.accounts.add("bob", "secret2", null);
        // Two accounts log in one after the other, so the second one must be listed first.
        login(open(14), "bob", "secret2");
        login(open(14), "alice", "secret1");
        LoginInputDialog input = open(14);
        input.dropDownArrow.performClick();
        assertEquals("alice", input.dropDownAdapter.getItem(0));
        assertEquals("bob", input.dropDownAdapter.getItem(1));

        // Builds row 0 and clicks its delete view, found by the DEL_VIEW_ID ordinal, then idles so
        // the removal can run before the count is read.
        input.dropDownAdapter.getView(0, null, input.dropDownList).findViewById(ViewId.DEL_VIEW_ID.ordinal()).performClick();
        Host.idle();
        assertEquals(1, input.dropDownAdapter.getCount());
        assertFalse(AccountList.load(container, null).containsAccount("alice"));
        // After the deletion row 0 is the remaining account; picking it fills the name, and the
        // login sends its stored password.
        input.dropDownList.performItemClick(null, 0, 0);
        assertEquals("bob", input.getAccountName());
        input.loginButton.performClick();
        assertEquals("bob", answer().getString("username"));
        assertEquals(server.accounts.byName.get("bob").password, lastCall().param("password"));
    }

    @Test
    public void aStoredPasswordLogsInByItselfUnderTheAutoLoginProgress() throws Exception {
        server.accounts.add("alice", "secret1", null);
        login(open(1), "alice", "secret1");
        synchronized (server.accounts) { // the server's reply waits: the login is under way
            open(1);
            AutoLoginProgress progress = view(AutoLoginProgress.class);
            assertTrue(progress.isShown());
            assertTrue(texts(progress).contains("alice"));
            // Clearing the progress removes the shown name.
            progress.setProgress(null);
            assertFalse(texts(progress).contains("alice"));
        }
        // Once the lock is released, the auto login completes with the stored password.
        assertEquals("alice", answer().getString("username"));
        assertEquals(server.accounts.byName.get("alice").password, lastCall().param("password"));
    }

    @Test
    public void afterWrongPasswordsTheLoginNeedsTheCaptchaTheServerIssued() throws Exception {
        server.accounts.add("alice", "secret1", null);
        LoginInputDialog input = open(1);
        input.nameEditText.setText("alice");
        // Each round waits until the i-th request is logged and the tip is visible, then hides the
        // tip so the next round waits for a new one. calls copies i so that the lambda can capture
        // it.
        for (int i = 1; i <= Accounts.CAPTCHA_AFTER_FAILURES; i++) {
            int calls = i;
            input.pwdEditText.setText("wrong");
            input.loginButton.performClick();
            waitFor(() -> server.calls("/intf.php").size() == calls && input.inputTipText.getVisibility() == View.VISIBLE);
            assertEquals(text(UiStringKey.pay_login_name_or_pwd_error), input.inputTipText.getText().toString());
            input.hideInputTip();
        }
        input.pwdEditText.setText("secret1");
        input.loginButton.performClick();
        // Even the right password now needs a captcha: waits until pendingCode is a code the
        // server issued, then types the answer stored for it.
        waitFor(() -> input.pendingCode != null && server.accounts.captchas.containsKey(input.pendingCode));
        assertTrue(input.securityCodeLayout.isShown());

        input.securityCodeEditText.setText(server.accounts.captchas.get(input.pendingCode));
        input.loginButton.performClick();
        assertEquals(0, answer().getInt("errno"));
    }

    @Test
    public void afterAFailedAutoLoginOneKeyLogsInByThisPhonesNumber() throws Exception {
        server.accounts.add("alice", "secret1", null);
        login(open(1), "alice", "secret1");
        // The stored password no longer matches the server, so the automatic login fails, and the
        // ready SIM brings up the one-key dialog.
        server.accounts.byName.get("alice").password = CryptoUtils.encrypt("changed1");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        open(1);
        OneKeyLoginDlg oneKey = view(OneKeyLoginDlg.class);
        waitFor(oneKey::isShown);

        oneKey.onekeyButtonLayout.performClick();
        // One-key sends a text message; the test delivers that text to the server as received from
        // PHONE, and the answer is the account bound to that number.
        waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        server.accounts.smsReceived(PHONE, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        String qid = answer().getString("qid");
        assertEquals(server.accounts.byPhone.get(PHONE).qid, qid);
    }

    @Test
    public void aWeiboUserSignedInOnTheWeiboAppLogsIn() throws Exception {
        server.accounts.addWeiboUser("5001", "wbtoken");
        // The SSO activity is signed in with a uid, name and token registered on the server. The
        // link starts it for a result, the test builds it from that intent, and its result is
        // handed back to the container.
        SSOActivity.signIn("5001", "weibo_fan", "wbtoken", 3600);
        open(1).weiboAccountText.performClick();
        Intent sso = shadowOf(container).getNextStartedActivityForResult().intent;
        Activity weibo = Robolectric.buildActivity(SSOActivity.class, sso).setup().get();
        shadowOf(container).receiveResult(sso, shadowOf(weibo).getResultCode(), shadowOf(weibo).getResultIntent());
        assertTrue(texts(view(AutoLoginProgress.class)).contains("weibo_fan"));

        JSONObject result = answer();
        // The qid answered resolves to the account with the signed-in uid.
        assertEquals("5001", server.accounts.byQid.get(result.getString("qid")).weiboUid);
    }

    @Test
    public void aForgottenPasswordIsResetByTheCodeTextedToTheAccountsPhoneAndLogsIn() throws Exception {
        server.accounts.add("alice", "oldpass1", PHONE);
        LoginInputDialog input = open(1);
        input.nameEditText.setText("alice");
        // The name typed into the login form is carried into the find-password form, so submitting
        // without typing requests that account's reset code.
        input.forgetPwdLink.performClick();
        FindPasswordInputDlg find = view(FindPasswordInputDlg.class);
        assertTrue(find.isShown());
        assertFalse(input.isShown());

        find.submitButton.performClick();
        ResetPwdWithoutSmsCode reset = view(ResetPwdWithoutSmsCode.class);
        waitFor(reset::isShown);
        reset.smsCodeInput.setText(server.accounts.resetCodes.get(PHONE));
        reset.newPwdInput.setText("newpass7");
        reset.startButton.performClick();
        assertEquals("alice", answer().getString("username"));
        // The new password is stored on the server in encrypted form.
        assertEquals(CryptoUtils.encrypt("newpass7"), server.accounts.byName.get("alice").password);
    }

    @Test
    public void anotherPhoneNumberRegistersByItsTextedCodeAndANewPasswordAndLogsIn() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowTelephonyManager phone = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
        phone.setDeviceId("860000000000001");
        phone.setSubscriberId("460000000000001");
        // Static fields outlive a test, so cachedDeviceId is reset to null along with the new
        // device and subscriber ids.
        ReflectionHelpers.setStaticField(ViewUtil.class, "cachedDeviceId", null);
        RegWaitSmsCodeDialog code = registerNumber();
        code.mSmsCode.setText(server.accounts.smsCodes.get(PHONE));
        code.mBtnReg.performClick();
        SetPasswordDialog password = view(SetPasswordDialog.class);
        waitFor(password::isShown);
        // The registration ends with the new account bound to PHONE and storing the encrypted
        // password.
        password.passwordInput.setText("tiger7Moon");
        password.submitButton.performClick();

        String qid = answer().getString("qid");
        assertEquals(server.accounts.byPhone.get(PHONE).qid, qid);
        assertEquals(CryptoUtils.encrypt("tiger7Moon"), server.accounts.byPhone.get(PHONE).password);

        // kept as this phone's account: the register button and one-key log it in again by its token
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        open(14).registerButton.performClick();
        assertEquals(qid, answer().getString("qid"));
        // Moves straight to state 12 to show the one-key dialog.
        open(14).viewCallback.changeTo(12, null, "test");
        view(OneKeyLoginDlg.class).onekeyButtonLayout.performClick();
        assertEquals(qid, answer().getString("qid"));
        // No text message was sent, so one-key logged in without SMS.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void aRegisteredNumberLogsItsAccountInByToken() throws Exception {
        String qid = server.accounts.add("alice", "oldpass1", PHONE);
        RegWaitSmsCodeDialog code = registerNumber();
        code.mSmsCode.setText(server.accounts.smsCodes.get(PHONE));
        code.mBtnReg.performClick();
        // A number that already has an account leads to this dialog, and confirming it logs that
        // account in.
        PhoneRegistedDialog registered = view(PhoneRegistedDialog.class);
        waitFor(registered::isShown);
        registered.confirmButton.performClick();
        assertEquals(qid, answer().getString("qid"));
    }

    @Test
    public void anAccountCentreFailingTheSignatureCheckIsNotBoundAndTheLoginGoesOnWithoutIt() throws Exception {
        // Installs a package providing AccountCenterService with a signature the login check
        // rejects, and maps the bind intent to a binder holding one account.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.qihoo.appstore";
        store.versionCode = 5;
        ServiceInfo service = new ServiceInfo();
        service.packageName = store.packageName;
        service.name = AccountCenterService.class.getName();
        store.services = new ServiceInfo[] { service };
        store.signatures = new Signature[] { new Signature("30820102") };
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        ComponentName component = new ComponentName(store.packageName, service.name);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.qihoo.accountcenter.action.START_ACCOUNT_SERVICE").setComponent(component), component,
                new AccountCenterService.Binder());
        AccountCenterService.add("carol", "token1");

        LoginInputDialog input = open(1);
        // The rejection is logged, no connection is bound, and the drop-down stays empty, so that
        // account is not offered.
        assertTrue(ShadowLog.getLogsForTag("TRACE_ACCOUNT").stream().anyMatch(log -> log.msg.equals("账号服务签名不合法，放弃绑定")));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        assertTrue(input.isShown());
        assertEquals(0, input.dropDownAdapter.getCount());
    }

    @Test
    public void theGuardianshipPageOpensOverTheLoginAndBackClosesIt() throws Exception {
        LoginInputDialog input = open(1);
        // Finds the guardianship link by its shown text.
        Host.find(container.getWindow().getDecorView(), ResourceLookup.getString(StringResId.pay_login_parent_guardianship_tip)).performClick();
        WebViewEx page = view(WebViewEx.class);
        assertEquals(server.baseUrl() + "/images/v2/wan/gamezone/day/2011/10/13/wcn/index.htm", shadowOf(page).getLastLoadedUrl());
        assertFalse(input.isShown());
        // The long-click listener returns true, so the page consumes long clicks.
        assertTrue(shadowOf(page).getOnLongClickListener().onLongClick(page));

        back();
        assertNull(view(WebViewEx.class));
        assertTrue(input.isShown());
        // Back removes the page and shows the input again without answering the host.
        assertTrue(host.answers.isEmpty());
    }

    @Test
    public void backGoesBackAStepThenCancelsAndTheRegistrationScreensAccountLogsIn() throws Exception {
        server.accounts.add("alice", "secret1", null);
        // With no SIM, back on the login input closes the container and answers the host with
        // null.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        open(1);
        back();
        assertTrue(container.isFinishing());
        assertEquals(1, host.answers.size());
        assertNull(host.answers.get(0));

        LoginInputDialog input = open(1);
        input.registerButton.performClick();
        UseOtherPhoneNumRegDialog number = view(UseOtherPhoneNumRegDialog.class);
        TextView link = number.secondChoiceText;
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        Intent register = shadowOf(container).getNextStartedActivityForResult().intent;
        assertEquals(6, register.getIntExtra("function_code", 0));
        // Back closes the number form and shows the login input again.
        back();
        assertFalse(number.isShown());
        assertTrue(input.isShown());

        // A result code of 102 carrying a name, password and login type logs that account in.
        shadowOf(container).receiveResult(register, 102,
                new Intent().putExtra("login_name", "alice").putExtra("login_pwd", "secret1").putExtra("login_type", "2"));
        assertEquals("alice", answer().getString("username"));
    }

    @Test
    public void code14OffersTheStoredAccountWithoutLoggingItInAndSwitchesToAnother() throws Exception {
        server.accounts.add("alice", "secret1", null);
        server.accounts.add("bob", "secret2", null);
        login(open(1), "alice", "secret1");
        LoginInputDialog input = open(14);
        Host.idle();
        assertTrue(input.isShown());
        assertEquals("alice", input.getAccountName());
        // Code 14 shows the stored account but sends no request; the one logged call is the
        // earlier login.
        assertEquals(1, server.calls("/intf.php").size());
        assertEquals("bob", login(input, "bob", "secret2").getString("username"));
    }

    @Test
    public void eachStateShowsItsOwnDialogAlone() throws Exception {
        LoginCallback layer = open(1).viewCallback;
        Map params = new HashMap();
        // One parameter map serves every state; each key any dialog reads is set to PHONE and the
        // wait cost to "60".
        for (String key : new String[] { "phone_number", "mobile_phone_number", "mobile_password", "login_account", "smscode" }) {
            params.put(key, PHONE);
        }
        params.put("sms_wait_cost", "60");
        // Pairs each state with the dialog class expected at the same index.
        int[] states = { 9, 6, 10, 5, 11, 8, 3, 12, 7, 2 };
        Class[] dialogs = { FindPasswordInputDlg.class, PhoneRegistedDialog.class, ResetPwdWithSmsCode.class, SetPasswordDialog.class,
                ResetPwdWithoutSmsCode.class, RegWaitSmsCodeDialog.class, FindPasswordDialog.class, OneKeyLoginDlg.class,
                UseOtherPhoneNumRegDialog.class, LoginInputDialog.class };
        for (int i = 0; i < states.length; i++) {
            layer.changeTo(states[i], params, "test");
            List<Hideable> shown = new ArrayList<Hideable>();
            collect(container.getWindow().getDecorView(), Hideable.class, shown);
            // Only shown Hideable views count, and ManualLoginProgress is skipped, so exactly one
            // dialog must remain.
            shown.removeIf(dialog -> !((View) dialog).isShown() || dialog instanceof ManualLoginProgress);
            assertEquals("state " + states[i], 1, shown.size());
            assertEquals(dialogs[i], shown.get(0).getClass());
        }
    }

    /** Opens the login screen for the code as the host does: its login input. */
    private LoginInputDialog open(int code) {
        // A new Host for each open, so host.answers holds only this screen's answers.
        host = new Host();
        container = host.container(code, new Intent().putExtra("insdk_version", "1.0"));
        List<LoginInputDialog> inputs = new ArrayList<LoginInputDialog>();
        collect(container.getWindow().getDecorView(), LoginInputDialog.class, inputs);
        // The first LoginInputDialog in tree order; it throws if the screen has none.
        return inputs.get(0);
    }

    /** With no SIM, the register button's number form: the number typed and sent, its code form. */
    private RegWaitSmsCodeDialog registerNumber() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        open(1).registerButton.performClick();
        UseOtherPhoneNumRegDialog number = view(UseOtherPhoneNumRegDialog.class);
        number.phoneInput.setText(PHONE);
        number.submitButton.performClick();
        RegWaitSmsCodeDialog code = view(RegWaitSmsCodeDialog.class);
        waitFor(code::isShown);
        return code;
    }

    private JSONObject login(LoginInputDialog input, String name, String password) throws Exception {
        input.nameEditText.setText(name);
        input.pwdEditText.setText(password);
        // Returns the answer the host receives for this click.
        input.loginButton.performClick();
        return answer();
    }

    private JSONObject answer() throws Exception {
        // Parses the host's answer as JSON for the qid, username and errno checks.
        return new JSONObject(host.answer());
    }

    private void back() {
        // Sends both key events, then idles so the back handling has run before the test checks
        // the result.
        container.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        container.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.idle();
    }

    private ServerStandIn.Call lastCall() {
        // The most recent /intf.php call; it throws if none was logged.
        List<ServerStandIn.Call> calls = server.calls("/intf.php");
        return calls.get(calls.size() - 1);
    }

    /** The shown view of the type on the screen, else the first one, else null. */
    private <T extends View> T view(Class<T> type) {
        List<T> found = new ArrayList<T>();
        collect(container.getWindow().getDecorView(), type, found);
        // Stable sort that puts shown views first and otherwise keeps tree order.
        found.sort((a, b) -> Boolean.compare(b.isShown(), a.isShown()));
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T> void collect(View view, Class<T> type, List<T> found) {
        // Depth-first and pre-order: a matching parent comes before its matching children, and
        // matches at every depth are collected.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    /** The texts the view shows, one after another. */
    private static String texts(View view) {
        List<TextView> views = new ArrayList<TextView>();
        collect(view, TextView.class, views);
        StringBuilder texts = new StringBuilder();
        // A newline after each text keeps neighbouring texts apart for contains checks.
        views.forEach(text -> texts.append(text.getText()).append('\n'));
        return texts.toString();
    }

    private static String text(UiStringKey key) {
        return StringResolver.getString(key);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 10 s, running pending main-looper tasks between 20 ms sleeps, and fails
        // with "timed out" at the deadline.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
