/*
 * Checks that function code 54 loads the add-friend page through WebPageModulesTest.assertPage.
 */
package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.addfriend;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.sdk.plugin.modules.WebPageModulesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class AddFriendModuleTest {
    @Test
    public void code54ShowsItsPage() throws Exception {
        ServerStandIn server = ServerStandIn.start();
        // assertPage expects qid 1001, so that user is set first; it and the server are undone in
        // finally.
        CurrentUser.setUser("1001", "Tester", null, false);
        try {
            WebPageModulesTest.assertPage(server, 54, "添加好友", "add_friend");
        } finally {
            server.stop();
            CurrentUser.setUser(null, null, null, false);
        }
    }
}
