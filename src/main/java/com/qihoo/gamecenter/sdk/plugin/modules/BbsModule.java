/*
 * Opens the game's forum page of the game-centre server in VersionUpdateModule's web-page layer.
 */
package com.qihoo.gamecenter.sdk.plugin.modules;

import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.plugin.common.pay.OutRes;

/**
 * The game's forum, in the web-page layer.
 */
public class BbsModule implements ActivityModule {

	@Override
	public void run(ActivityControlInterface target, int msgWhat, Intent param) {
		// Unlike the sibling pages, this title comes from OutRes rather than StringResolver.
		VersionUpdateModule.showPage(target, msgWhat, param, OutRes.getString(OutRes.string.bbs_header_title), "bbs");
	}
}
