/*
 * Opens the logged-in user's "friend_center" page of the game-centre server in the web-page layer.
 */
package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.center;

import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.modules.ActivityModule;
import com.qihoo.gamecenter.sdk.plugin.modules.VersionUpdateModule;

/**
 * The logged-in user's friends page, in the web-page layer.
 */
public class FriendCenterModule implements ActivityModule {

	@Override
	public void run(ActivityControlInterface target, int msgWhat, Intent param) {
		// The qid that pageUrl adds comes from CurrentUser; when no one is logged in, the page is
		// requested with an empty qid.
		VersionUpdateModule.showPage(target, msgWhat, param, StringResolver.getString(UiStringKey.page_title_friend_center), "friend_center");
	}
}
