/*
 * Checks that function code 53 loads the friend-centre page through WebPageModulesTest.assertPage.
 */
package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.center;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.sdk.plugin.modules.WebPageModulesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class FriendCenterModuleTest {
    @Test
    public void code53ShowsItsPage() throws Exception {
        ServerStandIn server = ServerStandIn.start();
        // assertPage expects qid 1001, so that user is set first; it and the server are undone in
        // finally.
        CurrentUser.setUser("1001", "Tester", null, false);
        try {
            WebPageModulesTest.assertPage(server, 53, "好友中心", "friend_center");
        } finally {
            server.stop();
            CurrentUser.setUser(null, null, null, false);
        }
    }
}
