/*
 * Tests the web-page modules: code 40 shows caller-given HTML under a caller-given title, and
 * codes 24, 29, 37, 38 and 55 each load a page from the server. Before each test the server is
 * started and user 1001 is set, and both are undone after. page and assertPage are static so tests
 * in other packages can make the same check.
 */
package com.qihoo.gamecenter.sdk.plugin.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.plugin.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class WebPageModulesTest {
    private final Host host = new Host();
    private ServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = ServerStandIn.start();
        CurrentUser.setUser("1001", "Tester", null, false);
    }

    @After
    public void stopServer() {
        server.stop();
        CurrentUser.setUser(null, null, null, false);
    }

    /** The page layer's web view, after checking that its title bar shows the title. */
    static WebView page(Activity activity, String title) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertNotNull(Host.find(content, title));
        // The page layer is the first child of the content view, and its second child is taken as
        // the web view. Another layout makes the cast throw.
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
    }

    /**
     * Expects the URL server base + "/page/" + page name with the app key and qid=1001. The caller
     * must therefore have set user 1001 as current user and started the server it passes.
     */
    public static void assertPage(ServerStandIn server, int functionCode, String title, String page) {
        ContainerActivity container = new Host().container(functionCode, new Intent());
        assertEquals(server.baseUrl() + "/page/" + page + "?appkey=a1f21ceeaab95adb242958711c60b9f0&qid=1001",
                shadowOf(page(container, title)).getLastLoadedUrl());
    }

    @Test
    public void code40ShowsTheCallersTitleOverItsHtmlAndBackClosesIt() {
        // The URL extra holds HTML and the load flag is true, so the page is loaded as data with a
        // base URL rather than fetched.
        Intent intent = new Intent().putExtra("WEBVIEW_LAYER_EXTRA_TITLE", "用户协议")
                .putExtra("WEBVIEW_LAYER_EXTRA_URL", "<html><body>协议</body></html>")
                .putExtra("WEBVIEW_LAYER_EXTRA_LOAD_URLDATA", true);
        ContainerActivity container = host.container(40, intent);

        assertEquals("<html><body>协议</body></html>",
                shadowOf(page(container, "用户协议")).getLastLoadDataWithBaseURL().data);
        // The back button in the title bar finishes the container.
        Host.find(container.findViewById(android.R.id.content), "返回").performClick();
        assertTrue(container.isFinishing());
    }

    @Test
    public void code24ShowsTheStartPage() {
        assertPage(server, 24, "游戏中心", "start");
    }

    @Test
    public void code29ShowsTheForum() {
        assertPage(server, 29, "论坛", "bbs");
    }

    @Test
    public void code37ShowsTheUserCentre() {
        assertPage(server, 37, "用户中心", "user_center");
    }

    @Test
    public void code38ShowsTheGamePlatform() {
        assertPage(server, 38, "游戏平台", "game_platform");
    }

    @Test
    public void code55ShowsTheReleaseLog() {
        assertPage(server, 55, "更新日志", "release_log");
    }
}
