/*
 * Opens the game-centre server's "add_friend" page, for finding and adding friends, in the
 * web-page layer from the modules package.
 */
package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.addfriend;

import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.modules.ActivityModule;
import com.qihoo.gamecenter.sdk.plugin.modules.VersionUpdateModule;

/**
 * The page to find and add friends, in the web-page layer.
 */
public class AddFriendModule implements ActivityModule {

	@Override
	public void run(ActivityControlInterface target, int msgWhat, Intent param) {
		// msgWhat and param pass straight through; showPage fills in the title and the page URL
		// before the layer runs.
		VersionUpdateModule.showPage(target, msgWhat, param, StringResolver.getString(UiStringKey.page_title_add_friend), "add_friend");
	}
}
