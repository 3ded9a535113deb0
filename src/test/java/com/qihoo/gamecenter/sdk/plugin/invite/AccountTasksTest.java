/*
 * Robolectric tests that drive the account function codes 13, 33, 34 and 19 through Host against a
 * ServerStandIn, plus the static phone and SMS-code checks in SmsVerifyTask. Before each test a
 * fresh server starts, one account is added and given a weibo uid, and LoginManager logs it in, so
 * every Host call runs as that user. After each test the server stops and the static CurrentUser
 * and PackageUtils state is cleared, so no login or bind status carries over. The SMS cases read
 * the code from the server's smsCodes map, or replay the device's sent text to it, instead of
 * receiving a real message.
 */
package com.qihoo.gamecenter.sdk.plugin.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.telephony.SmsManager;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.sdk.plugin.Host;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.account.LoginManager;
import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboAccount;
import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboAccountStore;
import com.qihoo.gamecenter.sdk.plugin.utils.CryptoUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.PackageUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import standin.Accounts;
import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class AccountTasksTest {
    /**
     * Eleven digits starting with 1, which checkPhone accepts (see the null result in the last
     * test), so it can be bound by both SMS paths.
     */
    private static final String PHONE = "13800138000";
    private final Application app = RuntimeEnvironment.getApplication();
    private ServerStandIn server;
    private String qid;

    @Before
    public void startServerAndLogIn() throws Exception {
        server = ServerStandIn.start();
        // The third argument is null here, while the second account in the last test passes PHONE,
        // so this account starts with no phone and code 13 answers phone_checked false.
        qid = server.accounts.add("alice", "river9Stone", null);
        server.accounts.byQid.get(qid).weiboUid = "w41"; // a weibo binding whose authorization lapsed
        Map<String, String> call = new HashMap<String, String>();
        call.put("method", "CommonAccount.login");
        call.put("account", "alice");
        // The login call carries the password encrypted by CryptoUtils, while saveLoginResult
        // below gets the plain one.
        call.put("password", CryptoUtils.encrypt("river9Stone"));
        // Saving the login reply is what makes later Host.execute calls see a logged-in user with
        // this qid.
        new LoginManager(app).saveLoginResult(LoginManager.call(app, call), "alice", "river9Stone", true);
    }

    @After
    public void stopServer() {
        server.stop();
        // Both resets are static, so skipping them would let one test's login or bind status leak
        // into the next.
        CurrentUser.setUser(null, null, null, false);
        PackageUtils.reset();
    }

    /**
     * Every function code answers a JSON string; tests read "data" for results and "errmsg" for
     * messages.
     */
    private static JSONObject json(String answer) throws Exception {
        return new JSONObject(answer);
    }

    @Test
    public void code13AnswersTheLoggedInAccount() throws Exception {
        JSONObject account = json(new Host().execute(13, app, new Intent())).getJSONObject("data");

        assertEquals(qid, account.getString("qid"));
        assertEquals("alice", account.getString("name"));
        assertEquals(false, account.getBoolean("phone_checked"));
    }

    @Test
    public void code33AnswersTheLastLogin() throws Exception {
        JSONObject login = json(new Host().execute(33, app, new Intent())).getJSONObject("data");

        assertEquals("alice", login.getString("account"));
        assertEquals(qid, login.getString("qid"));
        assertEquals(false, login.getBoolean("weibo"));
    }

    @Test
    public void code34TextsACodeThenBindsTheCheckedPhone() throws Exception {
        // The first call has no sms_code, so the server issues and records a code; the second call
        // sends that code back and performs the bind.
        JSONObject sent = json(new Host().execute(34, app, new Intent().putExtra("phone_number", PHONE)));
        String code = server.accounts.smsCodes.get(PHONE);
        JSONObject bound = json(new Host().execute(34, app,
                new Intent().putExtra("phone_number", PHONE).putExtra("sms_code", code)));

        assertEquals("验证码已发送至" + PHONE + "，请查收短信", sent.getString("errmsg"));
        assertEquals(PHONE, bound.getJSONObject("data").getString("mobile"));
        assertEquals(qid, server.accounts.byPhone.get(PHONE).qid);
        // A successful bind also marks the phone as checked in CurrentUser, not only on the
        // server.
        assertTrue(CurrentUser.isCheckedUserPhone());
    }

    @Test
    public void code19AnswersTheBindStateThenBindsThisPhoneBySmsAndAWeiboUser() throws Exception {
        // With no extras, code 19 answers the bind state: the number to text in "phones", plus
        // "sms" and a tip.
        JSONObject state = json(new Host().execute(19, app, new Intent())).getJSONObject("data");
        assertEquals(Accounts.SMS_NUMBER, state.getString("phones"));
        assertEquals("发送一条短信即可绑定本机手机号", state.getString("tip"));

        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // Clearing the last sent message makes the wait loop below see only the SMS this task
        // sends.
        sms.clearLastSentTextMessageParams();
        Host host = new Host();
        // start instead of execute, because the bind only finishes after the server receives the
        // text; the answer is read later through host.answer().
        host.start(19, app, new Intent().putExtra("phones", state.getString("phones")).putExtra("sms", state.getString("sms")));
        // Polls at most 400 times at 25 ms, about ten seconds, for the task to send its SMS.
        for (int i = 0; i < 400 && sms.getLastSentTextMessageParams() == null; i++) {
            Thread.sleep(25);
        }
        assertEquals(Accounts.SMS_NUMBER, sms.getLastSentTextMessageParams().getDestinationAddress());
        // Hands the device's text to the server as if it came from PHONE, which lets the pending
        // code 19 call complete.
        server.accounts.smsReceived(PHONE, sms.getLastSentTextMessageParams().getText());
        assertEquals(PHONE, json(host.answer()).getJSONObject("data").getString("mobile"));
        assertEquals(qid, server.accounts.byPhone.get(PHONE).qid);

        server.accounts.addWeiboUser("w42", "wtoken");
        WeiboAccount weibo = new WeiboAccount();
        weibo.userId = "w42";
        weibo.name = "小白";
        weibo.token = "wtoken";
        weibo.expiresAt = System.currentTimeMillis() + 3600000;
        // The stored weibo login expires an hour from now, so code 19 with a matching weibo_nick
        // binds it, replacing the uid set in setUp.
        WeiboAccountStore.save(app, "360U42", weibo);
        JSONObject bound = json(new Host().execute(19, app, new Intent().putExtra("weibo_nick", "小白")));

        assertEquals("bindok", bound.getJSONObject("data").getString("weibo_bind"));
        assertEquals("w42", server.accounts.byQid.get(qid).weiboUid);
        assertEquals("bindok", PackageUtils.getBindStatus());
    }

    @Test
    public void refusesBadNumbersAndCodesAWrongOrTakenBindAndALapsedWeiboAuthorization() throws Exception {
        // Each checker answers null when the input is valid and otherwise the UiStringKey of the
        // error: an empty number, 10 digits (length) and 11 digits starting with 2 all fail.
        assertNull(SmsVerifyTask.checkPhone(PHONE));
        assertEquals(UiStringKey.error_empty_phone_number, SmsVerifyTask.checkPhone(""));
        assertEquals(UiStringKey.error_invaid_phone_number_len, SmsVerifyTask.checkPhone("1380013800"));
        assertEquals(UiStringKey.error_invaid_phone_number, SmsVerifyTask.checkPhone("23800138000"));
        // A code must be six digits: a letter gives the invalid-code key and five digits the
        // length key.
        assertNull(SmsVerifyTask.checkCode("123456"));
        assertEquals(UiStringKey.error_invaid_sms_code, SmsVerifyTask.checkCode("12a456"));
        assertEquals(UiStringKey.error_invaid_sms_code_len, SmsVerifyTask.checkCode("12345"));

        // A second account already owns PHONE, so a correct code still cannot bind it.
        server.accounts.add("bob", "pw", PHONE);
        new Host().execute(34, app, new Intent().putExtra("phone_number", PHONE));
        String code = server.accounts.smsCodes.get(PHONE);
        JSONObject wrong = json(new Host().execute(34, app,
                new Intent().putExtra("phone_number", PHONE).putExtra("sms_code", code.equals("000000") ? "111111" : "000000")));
        JSONObject taken = json(new Host().execute(34, app,
                new Intent().putExtra("phone_number", PHONE).putExtra("sms_code", code)));
        assertEquals("验证码错误，请重新输入", wrong.getString("errmsg"));
        assertEquals("该手机号已绑定了其他帐号", taken.getString("errmsg"));

        WeiboAccount weibo = new WeiboAccount();
        weibo.userId = "w42";
        weibo.name = "小白";
        weibo.token = "wtoken";
        // Expired one millisecond ago, so code 19 refuses the weibo bind.
        weibo.expiresAt = System.currentTimeMillis() - 1;
        WeiboAccountStore.save(app, "360U42", weibo);
        JSONObject lapsed = json(new Host().execute(19, app, new Intent().putExtra("weibo_nick", "小白")));
        assertEquals("微博授权已过期，请重新登录", lapsed.getString("errmsg"));
        // No bindWeibo request reached the server, so the expiry check runs before any call is
        // made.
        assertTrue(server.calls("/intf.php").stream().noneMatch(call -> "CommonAccount.bindWeibo".equals(call.param("method"))));
    }
}
