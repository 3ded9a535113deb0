package com.qihoo.gamecenter.sdk.plugin.utils;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.plugin.common.utils.Utils;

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

	/** The caller's source key: its SDK version, which names the skin and goes with account calls. */
	public static String getSourceKey(Intent intent) {
		return intent.getStringExtra("insdk_version");
	}

	/** The code the account server knows this game's registrations by: its app key. */
	public static String getSourceCode(Context context, Intent intent) {
		return Utils.getAppKey(context);
	}
}
