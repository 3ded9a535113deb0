package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import com.qihoo.gamecenter.sdk.plugin.register.view.RegisterPage;

/**
 * One tab of a RegisterTabView: its title, its page, and its header's images (off, on).
 */
final class TabItem {
	final RegisterTabView tabView;
	String title;
	RegisterPage view;
	String[] backgrounds;

	TabItem(RegisterTabView tabView) {
		this.tabView = tabView;
	}
}
