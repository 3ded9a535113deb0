/*
 * Tests the phone-number registration dialogs driven by a LoginCallback that records each
 * requested state and its params, then shows the dialog for that state. openDialogs builds the
 * four dialogs in a container before each test. It hides them, gives them one shared progress view
 * and starts the server they call. The tests check which tip each dialog shows, which /intf.php
 * calls reach the server and which states are asked for. They run in the order the states come:
 * number step, then code step (state 8), then password (state 5) or registered (state 6).
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.plugin.Host;
import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.ServerStandIn;

/**
 * The rules of registering with a typed phone number (the jobs themselves: LoginScreenTest): the
 * dialogs built as LoginLayer builds them, in the host's container, with a plain view switcher in
 * LoginLayer's place that shows the dialog of each state and records the states asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneRegistrationTest {
    /**
     * Typed by textedCode. The server keeps the texted code in smsCodes under this number.
     */
    private static final String PHONE = "13912345678";

    private ServerStandIn server;
    private ContainerActivity container;
    private UseOtherPhoneNumRegDialog numberDialog;
    private RegWaitSmsCodeDialog codeDialog;
    private SetPasswordDialog setPasswordDialog;
    private PhoneRegistedDialog registeredDialog;
    /**
     * Holds requested states in order, with repeats kept. getState reads the last one.
     */
    private final List<Integer> states = new ArrayList<Integer>();
    /**
     * Keyed by state, so a second request for the same state replaces its params. The code test
     * reads params.get(8) to show the code dialog again.
     */
    private final Map<Integer, Map> params = new HashMap<Integer, Map>();

    /**
     * All four dialogs share this one callback, so any of them can move the flow to another
     * dialog.
     */
    private final LoginCallback flow = new LoginCallback() {
        @Override
        public void changeTo(int state, Map stateParams, String trace) {
            // The state is recorded before any dialog is hidden or shown, so waitFor can see
            // states.contains(8) even if showing fails.
            states.add(state);
            params.put(state, stateParams);
            // Hiding all four first leaves at most one visible. A state other than 8, 5 or 6
            // leaves all of them hidden.
            numberDialog.hide();
            codeDialog.hide();
            setPasswordDialog.hide();
            registeredDialog.hide();
            if (state == 8) {
                codeDialog.show(stateParams);
            } else if (state == 5) {
                setPasswordDialog.show(stateParams);
            } else if (state == 6) {
                registeredDialog.show(stateParams);
            }
        }

        @Override
        public int getState() {
            // Gives 0 before any state has been requested.
            return states.isEmpty() ? 0 : states.get(states.size() - 1);
        }
    };

    @Before
    public void openDialogs() throws Exception {
        // Started anew before each test and stopped after it, so call lists and texted codes never
        // carry over between tests.
        server = ServerStandIn.start();
        // code 0: the container dispatches no module; these views stand in for LoginLayer's
        Intent intent = new Intent().putExtra("insdk_version", "1.0");
        container = new Host().container(0, intent);
        RelativeLayout parent = new RelativeLayout(container);
        LinearLayout main = new LinearLayout(container);
        parent.addView(main);
        // The one progress view is hidden, placed over the dialog column, and handed to all four
        // dialogs below.
        ManualLoginProgress progress = new ManualLoginProgress(container, "1.0");
        progress.hide();
        parent.addView(progress);
        container.setContentView(parent);
        numberDialog = new UseOtherPhoneNumRegDialog(container, "1.0", intent, flow, "360register");
        codeDialog = new RegWaitSmsCodeDialog(container, "1.0", intent, flow);
        setPasswordDialog = new SetPasswordDialog(container, "1.0", intent, flow);
        registeredDialog = new PhoneRegistedDialog(container, "1.0", intent, flow);
        // Each dialog is hidden before it is added, so none shows until changeTo picks one. The
        // cast needs all four to implement Hideable.
        for (View dialog : new View[] { numberDialog, codeDialog, setPasswordDialog, registeredDialog }) {
            ((Hideable) dialog).hide();
            main.addView(dialog);
        }
        numberDialog.setManualLoginProgress(progress);
        codeDialog.setManualLoginProgress(progress);
        setPasswordDialog.setManualLoginProgress(progress);
        registeredDialog.setManualLoginProgress(progress);
        numberDialog.fillPhoneNumber(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aNumberMustBeElevenDigitsOfAMobileNumberBeforeACodeIsAsked() throws Exception {
        // The empty number, a 10-digit number and the 11-digit "129..." each give their own tip in
        // turn.
        String[][] cases = { { "", "手机号不能为空" }, { "1391234567", "手机号长度不合法" },
                { "12912345678", StringResolver.getString(UiStringKey.serverret_phonenum_invilad) } };
        for (String[] c : cases) {
            numberDialog.phoneInput.setText(c[0]);
            numberDialog.submitButton.performClick();
            Host.idle();
            assertEquals(c[1], tip(numberDialog));
        }
        // No case reaches the server or changes state: checking the number is done in the dialog
        // alone.
        assertTrue(server.calls("/intf.php").isEmpty());
        assertTrue(states.isEmpty());
    }

    @Test
    public void theCodeStepTipsAMissingOrWrongCodeAndItsCountdownRunsOnceAfterAReshow() throws Exception {
        String code = textedCode();
        // The code field is still empty here, so the dialog gives its tip without sending
        // anything.
        codeDialog.mBtnReg.performClick();
        Host.idle();
        assertEquals(StringResolver.getString(UiStringKey.serverret_smscode_empty), tip(codeDialog));

        // Types a code sure to differ from the texted one: "111111" if the server texted "000000",
        // else "000000".
        codeDialog.mSmsCode.setText(code.equals("000000") ? "111111" : "000000");
        codeDialog.mBtnReg.performClick();
        // Waits rather than idling once, since the wrong-code tip only comes after the server
        // answers.
        waitFor(() -> StringResolver.getString(UiStringKey.serverret_smscode_wrong).equals(tip(codeDialog)));
        // A wrong code requests no new state: the list is still just the 8 from the number step.
        assertEquals(List.of(8), states);

        // One second passes before the reshow, so a countdown kept from the first show would read
        // one second less than a restarted one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        codeDialog.show(params.get(8));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // 117s three seconds after the reshow matches a count of 120 started again by the reshow.
        // A count kept from the first show would read 116s.
        assertTrue(codeDialog.mButtonRe.getText().toString().endsWith("(117s)"));
        assertFalse(codeDialog.mButtonRe.isEnabled());

        // 3 + 118 = 121 seconds after the reshow, which is past a 120-second count, so the resend
        // button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(118));
        assertTrue(codeDialog.mButtonRe.isEnabled());
        codeDialog.mButtonRe.performClick();
        // The third call is the resend. The first two are the first sendSmsCode and the wrong-code
        // submit.
        waitFor(() -> server.calls("/intf.php").size() == 3);
        assertEquals("1", server.calls("/intf.php").get(2).param("resend"));
        // Resending leaves the server's stored code for the number as it was.
        assertEquals(code, server.accounts.smsCodes.get(PHONE));
    }

    @Test
    public void aNewPasswordMustBeSixToTwentyAndNotWeak() throws Exception {
        // These params go to both state 5 and state 6, giving each dialog the number and a
        // temporary password.
        Map shown = new HashMap();
        shown.put("mobile_phone_number", PHONE);
        shown.put("mobile_password", "tmp123");
        flow.changeTo(5, shown, "test");
        // "abc12" is one short of the minimum 6 formatted into the tip. "123456" and "qwerty" are
        // long enough but weak.
        String[][] cases = { { "abc12", String.format(StringResolver.getString(UiStringKey.reg_pwd_too_short), 6) },
                { "123456", StringResolver.getString(UiStringKey.reg_pwd_poor) },
                { "qwerty", StringResolver.getString(UiStringKey.reg_pwd_poor) } };
        for (String[] c : cases) {
            setPasswordDialog.passwordInput.setText(c[0]);
            setPasswordDialog.submitButton.performClick();
            Host.idle();
            assertEquals(c[1], tip(setPasswordDialog));
        }
        // The registered dialog keeps the weak-password rule too, rejecting "234567".
        flow.changeTo(6, shown, "test");
        registeredDialog.passwordInput.setText("234567");
        registeredDialog.confirmButton.performClick();
        Host.idle();
        assertEquals(StringResolver.getString(UiStringKey.reg_pwd_poor), tip(registeredDialog));
        // Neither dialog sent a request for any rejected password.
        assertTrue(server.calls("/intf.php").isEmpty());
    }

    /** Types the number, asks for the code and returns the code the server texted to it. */
    private String textedCode() throws Exception {
        numberDialog.phoneInput.setText(PHONE);
        numberDialog.submitButton.performClick();
        waitFor(() -> states.contains(8));
        assertEquals(PHONE, params.get(8).get("phone_number"));
        assertEquals(View.VISIBLE, codeDialog.getVisibility());
        // The number step must have used sendSmsCode as its first /intf.php call.
        assertEquals("CommonAccount.sendSmsCode", server.calls("/intf.php").get(0).param("method"));
        return server.accounts.smsCodes.get(PHONE);
    }

    private static String tip(View dialog) {
        TextView tip = dialog.findViewById(10001);
        // Gives null when the dialog has no such tip view or when it is not visible, so a hidden
        // earlier tip never matches.
        return tip == null || tip.getVisibility() != View.VISIBLE ? null : tip.getText().toString();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 10 seconds and fails with "timed out". Between checks it runs the main
        // looper's queued tasks and sleeps 20 ms, so answers posted back to the main thread get
        // handled.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
