package com.qihoo.gamecenter.sdk.plugin.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.ActivityCallbackManager;
import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.account.FunctionCallback;
import com.qihoo.gamecenter.sdk.plugin.storage.TokenCache;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.Accounts;
import standin.ServerStandIn;

/**
 * The login input in the host's container, built and wired as LoginLayer does, with a plain view
 * switcher in LoginLayer's place.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginInputDialogTest {
    private ServerStandIn server;
    private final List<String> hostResults = new ArrayList<String>();
    private ContainerActivity container;
    private LoginInputDialog input;

    /** LoginLayer's part here: state 2 shows the input, any other hides it. */
    private final LoginCallback flow = new LoginCallback() {
        int state;

        @Override
        public void changeTo(int state, Map params, String trace) {
            this.state = state;
            if (state == 2) {
                input.show(params);
            } else {
                input.hide();
            }
        }

        @Override
        public int getState() {
            return state;
        }
    };

    /** LoginLayer's AccountAgent with no account service connected. */
    private final FunctionCallback noService = new FunctionCallback() {
        @Override
        public boolean canLoginByService() {
            return false;
        }

        @Override
        public LinkedList getServiceAccounts() {
            return null;
        }
    };

    @Before
    public void openLogin() throws Exception {
        server = ServerStandIn.start();
        Intent intent = new Intent().putExtra("function_code", 1).putExtra("insdk_version", "1.0")
                .putExtra("callback_id", ActivityCallbackManager.register(hostResults::add));
        container = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        RelativeLayout parent = new RelativeLayout(container);
        LinearLayout main = new LinearLayout(container);
        parent.addView(main);
        ManualLoginProgress progress = new ManualLoginProgress(container, "1.0");
        progress.hide();
        parent.addView(progress);
        container.setContentView(parent);
        input = new LoginInputDialog(container, container.getWindow().getAttributes().flags, "1.0", intent, noService, flow);
        input.setMainLayoutParent(parent);
        input.setManualLoginProgress(progress);
        ScrollView scroll = new ScrollView(container);
        scroll.addView(input);
        main.addView(scroll);
        input.setAccountList(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aTypedLoginGoesToTheServerAndItsUserToTheHostAndTheSession() throws Exception {
        String qid = server.accounts.add("alice", "secret1", "13800000001");

        JSONObject result = login("alice", "secret1");

        ServerStandIn.Call sent = server.calls("/intf.php").get(0);
        assertEquals("CommonAccount.login", sent.param("method"));
        assertEquals(server.accounts.byName.get("alice").password, sent.param("password"));
        assertEquals(0, result.getInt("errno"));
        assertEquals(qid, result.getString("qid"));
        assertTrue(container.isFinishing());
        assertEquals(qid, CurrentUser.getQid());
        assertEquals(server.accounts.sessions.get(CurrentUser.getCookieArray()[0].substring(2)), qid);
        assertEquals(server.accounts.byName.get("alice").password, input.accountList.getPassword("alice"));
    }

    @Test
    public void wrongPasswordsShowTheTipAndThenNeedTheCaptchaTheServerIssued() throws Exception {
        server.accounts.add("alice", "secret1", null);
        input.nameEditText.setText("alice");
        for (int i = 1; i <= Accounts.CAPTCHA_AFTER_FAILURES; i++) {
            int calls = i;
            input.pwdEditText.setText("wrong");
            input.loginButton.performClick();
            waitFor(() -> server.calls("/intf.php").size() == calls && input.inputTipText.getVisibility() == View.VISIBLE);
            assertEquals(StringResolver.getString(UiStringKey.pay_login_name_or_pwd_error), input.inputTipText.getText().toString());
            input.hideInputTip();
        }
        input.pwdEditText.setText("secret1");
        input.loginButton.performClick();
        waitFor(() -> input.pendingCode != null);
        assertEquals(View.VISIBLE, input.securityCodeLayout.getVisibility());

        input.securityCodeEditText.setText("zz");
        input.loginButton.performClick();
        waitFor(() -> input.inputTipText.getText().toString().equals(StringResolver.getString(UiStringKey.pay_security_code_error)));
        waitFor(() -> server.accounts.captchas.containsKey(input.pendingCode));

        input.securityCodeEditText.setText(server.accounts.captchas.get(input.pendingCode));
        input.loginButton.performClick();
        waitFor(() -> hostResults.size() == 1);
        assertEquals(0, new JSONObject(hostResults.get(0)).getInt("errno"));
    }

    @Test
    public void theDropDownOffersTheLastLoginFirstAndForgetsADeletedAccount() throws Exception {
        server.accounts.add("alice", "secret1", null);
        server.accounts.add("bob", "secret2", null);
        login("bob", "secret2");
        login("alice", "secret1");
        login("bob", "secret2");
        input.setAccountList(null);

        assertEquals("bob", input.dropDownAdapter.getItem(0));
        assertEquals("alice", input.dropDownAdapter.getItem(1));
        DropDownItemView aliceRow = (DropDownItemView) input.dropDownAdapter.getView(1, null, input.dropDownList);
        aliceRow.findViewById(ViewId.DEL_VIEW_ID.ordinal()).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, input.dropDownAdapter.getCount());
        assertFalse(input.accountList.containsAccount("alice"));
        assertNull(TokenCache.getInstance(container).getToken("alice"));
        waitFor(() -> hostResults.size() == 4);
        assertEquals("bob", new JSONObject(hostResults.get(3)).getString("username"));
    }

    private JSONObject login(String name, String password) throws Exception {
        int before = hostResults.size();
        input.nameEditText.setText(name);
        input.pwdEditText.setText(password);
        input.loginButton.performClick();
        waitFor(() -> hostResults.size() > before);
        return new JSONObject(hostResults.get(before));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
