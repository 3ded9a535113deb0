/*
 * Robolectric tests for function codes that call the game center server: update check (20), gift
 * code (22), nickname (32), real-name state (35), log upload (60), messages (62) and coupons (64).
 * Each test starts a ServerStandIn, registers user 1001 there and sets it as CurrentUser, so
 * requests go out for that user; tearDown stops the server and clears the user. The last two tests
 * cover a request with no server reply and the local nickname check ProfileTask runs before asking
 * the server.
 */
package com.qihoo.gamecenter.sdk.plugin.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.sdk.plugin.Host;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ServerTasksTest {
    private final Application app = RuntimeEnvironment.getApplication();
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

    /**
     * A new Host per call, so no answer from an earlier call is reused.
     */
    private JSONObject call(int functionCode, Intent intent) throws Exception {
        return new JSONObject(new Host().execute(functionCode, app, intent));
    }

    @Test
    public void code20SaysWhetherTheOfferedVersionIsNewer() throws Exception {
        // Update true means the offered version 5 counts as newer than the installed build.
        server.gameCenter.offerUpdate(5, "1.5", "http://dl.example/game-1.5.apk");

        JSONObject offer = call(20, new Intent()).getJSONObject("data");

        assertTrue(offer.getBoolean("update"));
        assertEquals("1.5", offer.getString("version_name"));
        // The appkey sent with the check comes from the plugin's configuration, not from the
        // intent.
        assertEquals("a1f21ceeaab95adb242958711c60b9f0", server.calls("/update/check").get(0).param("appkey"));
    }

    @Test
    public void code22GivesTheUserAGiftCode() throws Exception {
        // With two codes on offer, the first one added is handed out first.
        server.gameCenter.addGiftCodes("GIFT-A", "GIFT-B");

        assertEquals("GIFT-A", call(22, new Intent()).getJSONObject("data").getString("code"));
    }

    @Test
    public void code32ChangesTheNicknameUnlessAnotherUserHasIt() throws Exception {
        // A second user owns 勇者, so asking for it answers errno 4 and the taken message.
        server.gameCenter.addUser("1002", "勇者");

        JSONObject taken = call(32, new Intent().putExtra("nickname", "勇者"));
        JSONObject changed = call(32, new Intent().putExtra("nickname", "剑客"));

        assertEquals(4, taken.getInt("errno"));
        assertEquals("对不起，你输入的昵称已被使用。", taken.getString("errmsg"));
        assertEquals("昵称修改成功", changed.getString("errmsg"));
        // Without a nickname extra, code 32 reads back the current nickname.
        assertEquals("剑客", call(32, new Intent()).getJSONObject("data").getString("nickname"));
    }

    @Test
    public void code35AnswersTheRealNameState() throws Exception {
        assertEquals(false, call(35, new Intent()).getJSONObject("data").getBoolean("registered"));
    }

    @Test
    public void code60UploadsThePluginsLogFile() throws Exception {
        // nanoTime makes the line unique, so the match below can only come from this run's upload.
        String line = "log line " + System.nanoTime();
        ViewUtils.writeLogFile("gmsdk.log", "Test", line);

        assertEquals(0, call(60, new Intent()).getInt("errno"));
        // The uploaded log holds lines in the form tag, colon, message.
        assertTrue(server.gameCenter.logs().get(0).contains("Test: " + line));
    }

    @Test
    public void code62AnswersTheUsersMessagesNewestFirst() throws Exception {
        server.gameCenter.addMessage("1001", "Old news", "Last week");
        // Added last but answered first, which shows the newest-first order.
        server.gameCenter.addMessage("1001", "Double gold", "All weekend");

        assertEquals("Double gold", call(62, new Intent()).getJSONArray("data").getJSONObject(0).getString("title"));
    }

    @Test
    public void code64AnswersTheUsersCoupons() throws Exception {
        server.gameCenter.addCoupon("1001", "10元代金券", 10);

        assertEquals("10元代金券", call(64, new Intent()).getJSONArray("data").getJSONObject(0).getString("name"));
    }

    @Test
    public void aRequestWithNoServerReplyAnswersAnError() throws Exception {
        // A path the server does not serve answers errno 1 and the request-failed message instead
        // of throwing.
        JSONObject reply = new JSONObject(GameCenterTask.request(app, "/no/such/path"));

        assertEquals(1, reply.getInt("errno"));
        assertEquals("请求失败", reply.getString("errmsg"));
    }

    @Test
    public void checksANewNicknameBeforeAskingTheServer() {
        // null means valid; 剑客_2 shows CJK, underscore and digits are allowed.
        assertNull(ProfileTask.checkNickname("剑客_2"));
        // Examples: blank, all digits, a 360U prefix, a "!" and 15 letters each give their own
        // key, and one letter is too short.
        assertEquals(UiStringKey.profile_modify_nickname_errtip_name_empty, ProfileTask.checkNickname(" "));
        assertEquals(UiStringKey.profile_modify_nickname_errtip_name_alldigtal, ProfileTask.checkNickname("12345"));
        assertEquals(UiStringKey.profile_modify_nickname_errtip_name_360U, ProfileTask.checkNickname("360U123"));
        assertEquals(UiStringKey.profile_modify_nickname_errtip_name_specialCode, ProfileTask.checkNickname("剑客!"));
        assertEquals(UiStringKey.profile_modify_nickname_errtip_name_too_long, ProfileTask.checkNickname("abcdefghijklmno"));
        assertEquals(UiStringKey.profile_modify_nickname_errtip_name_too_short, ProfileTask.checkNickname("a"));
    }
}
