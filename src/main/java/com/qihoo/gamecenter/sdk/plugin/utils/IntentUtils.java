package com.qihoo.gamecenter.sdk.plugin.utils;

import android.content.Intent;

/**
 * What the host's intent asks of a plug-in screen.
 */
public class IntentUtils {
	/** The extra that asks for a login with no screen: the stored account or nothing. */
	public static final String SILENT_LOGIN = "silent_login";

	public static boolean isSilentLogin(Intent intent) {
		return intent != null && intent.getBooleanExtra(SILENT_LOGIN, false);
	}

	/** A silent login shows no progress either. */
	public static boolean shouldHideUi(Intent intent) {
		return isSilentLogin(intent);
	}
}
