/*
 * Robolectric tests for the invite function codes 25, 58 and 59: the friend list that merges
 * server, weibo and device contacts, the prompt for an expired weibo binding, pinyin for contact
 * names, and clearing the caches. Device contacts come from the Contacts provider below,
 * registered under the contacts authority and refilled in setUp with two numbers written in
 * different formats. Each test runs as user 1001 with bind status bindok against a fresh
 * ServerStandIn, and tearDown clears both static values. Pinyin is filled in after a list is
 * answered, so tests that need it wait for ContactCache before asking again.
 */
package com.qihoo.gamecenter.sdk.plugin.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.sdk.plugin.Host;
import com.qihoo.gamecenter.sdk.plugin.cache.PluginCacheStore;
import com.qihoo.gamecenter.sdk.plugin.utils.PackageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class InviteManagerTest {
    /** The device's contacts: each row a number and its name. */
    public static class Contacts extends ContentProvider {
        /**
         * Static and shared by every query and test, which is why setUp clears it before adding
         * rows.
         */
        static final List<String[]> rows = new ArrayList<String[]>();

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, selection and order and returns every row; MatrixCursor.addRow rejects
         * a row whose length differs from the projection, so callers must ask for exactly two
         * columns, number then name.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor copy = new MatrixCursor(projection);
            for (String[] row : rows) {
                copy.addRow(row);
            }
            return copy;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    private final Host host = new Host();
    private ServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
        // The user's own number is 13800000009; the first test adds a contact with it and expects
        // no entry for it.
        CurrentUser.setUser("1001", "Me", "13800000009", true);
        PackageUtils.setBindStatus("bindok");
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Contacts.rows.clear();
        // Numbers with spaces, a +86 prefix and dashes; the answers expect them as plain 11-digit
        // numbers.
        Contacts.rows.add(new String[] {"138 0000 0001", "老王"});
        Contacts.rows.add(new String[] {"+86 138-0000-0002", "张三"});
    }

    @After
    public void tearDown() {
        server.stop();
        CurrentUser.setUser(null, null, null, false);
        PackageUtils.setBindStatus("");
    }

    /**
     * Code 25 gets the Activity rather than the application because it may show a dialog.
     */
    private JSONArray invite(Host host) throws Exception {
        return new JSONObject(host.execute(25, game, new Intent())).getJSONArray("data");
    }

    private static JSONObject user(String qid, String phone, String nick) throws Exception {
        return new JSONObject().put("qid", qid).put("phone", phone).put("nick", nick).put("avatar", "");
    }

    /** Waits for the pinyin conversion after a list, which keeps the contacts. */
    private void awaitContactCache() throws Exception {
        // Polls at most 800 times at 25 ms, about twenty seconds, calling Host.idle so queued
        // main-thread work can run.
        for (int i = 0; i < 800 && ContactCache.loadAll(game) == null; i++) {
            Host.idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void code25AnswersServerWeiboAndDeviceFriendsMergedOncePerNumber() throws Exception {
        Contacts.rows.add(new String[] {"13800000009", "我"});
        // Holds the lock on the server's friend data while filling it.
        synchronized (server.friends) {
            standin.Friends.User me = server.friends.user("1001");
            me.friends.put(user("2001", "13800000001", "wang"));
            // Of these, only 2001 comes back: 2002 has played this game and 3001, already invited,
            // shares 2001's number.
            me.friends.put(user("2002", "13800000003", "playing").put("is_played_this_game", 1));
            me.weiboFriends.put(user("0", "", "微博友"));
            me.invitedFriends.put(user("3001", "13800000001", "again").put("is_invited", 1));
        }

        JSONArray list = invite(host);

        assertEquals("1001", server.calls("/invite/friends").get(0).param("qid"));
        assertEquals(3, list.length());
        // Server friend 2001 and contact 老王 share a number, so they become one recommend entry
        // carrying the contact's name.
        assertEquals("2001|13800000001|老王|recommend", entry(list.getJSONObject(0)));
        assertEquals("||微博友|weibo", entry(list.getJSONObject(1)));
        assertEquals("|13800000002|张三|contacts", entry(list.getJSONObject(2)));
    }

    /**
     * optString gives an empty string for a missing field, so absent qid or phone show as empty
     * slots.
     */
    private static String entry(JSONObject o) {
        return o.optString("qid") + "|" + o.optString("phone") + "|" + o.optString("nick") + "|" + o.optString("group");
    }

    @Test
    public void code25WithAnExpiredWeiboBindingAsksToLogInAgainAndGoesOn() throws Exception {
        PackageUtils.setBindStatus("bindexpire");

        // start, since the answer waits for the dialog to be handled.
        host.start(25, game, new Intent());
        Host.idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("微博授权过期", shadowOf(prompt).getTitle().toString());
        assertEquals("重新登录", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The positive button opens the login container with function code 14, and the list still
        // answers errno 0.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();

        Intent login = shadowOf(game).getNextStartedActivity();
        assertEquals("com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity", login.getComponent().getClassName());
        assertEquals(14, login.getIntExtra("function_code", 0));
        assertEquals(0, new JSONObject(host.answer()).getInt("errno"));
    }

    @Test
    public void code25ListsContactsWithTheirPinyinOnceConverted() throws Exception {
        // The first list starts the pinyin conversion; only a later Host reads the converted
        // names.
        invite(host);
        awaitContactCache();

        JSONArray list = invite(new Host());

        assertEquals("老王|laowang", list.getJSONObject(0).getString("nick") + "|" + list.getJSONObject(0).getString("pinyin"));
        assertEquals("张三|zhangsan", list.getJSONObject(1).getString("nick") + "|" + list.getJSONObject(1).getString("pinyin"));
    }

    @Test
    public void code59AnswersTheDeviceContactsWithPinyin() throws Exception {
        JSONArray contacts = new JSONObject(host.execute(59, game, new Intent())).getJSONArray("data");

        assertEquals(2, contacts.length());
        assertEquals("13800000001|老王|laowang", contacts.getJSONObject(0).getString("phone") + "|"
                + contacts.getJSONObject(0).getString("nick") + "|" + contacts.getJSONObject(0).getString("pinyin"));
        assertEquals("13800000002", contacts.getJSONObject(1).getString("phone"));
    }

    @Test
    public void code58EmptiesTheCaches() throws Exception {
        invite(host);
        awaitContactCache();

        assertEquals(0, new JSONObject(new Host().execute(58, game, new Intent())).getInt("errno"));

        // The cache for user 1001 and the contact cache are both empty after code 58.
        assertEquals(0, PluginCacheStore.getInstance(game).query(null, "1001", null, null).length());
        assertNull(ContactCache.loadAll(game));
    }
}
