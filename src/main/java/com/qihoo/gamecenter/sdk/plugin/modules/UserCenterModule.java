/*
 * Opens the game-centre server's "user_center" page in the web-page layer.
 */
package com.qihoo.gamecenter.sdk.plugin.modules;

import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;

/**
 * The logged-in user's centre page, in the web-page layer.
 */
public class UserCenterModule implements ActivityModule {

	@Override
	public void run(ActivityControlInterface target, int msgWhat, Intent param) {
		// pageUrl adds the current qid to the URL, or an empty qid when CurrentUser has none.
		VersionUpdateModule.showPage(target, msgWhat, param, StringResolver.getString(UiStringKey.page_title_user_center), "user_center");
	}
}
