package com.qihoo.gamecenter.paysdk.plugin.login;

import android.content.Context;

/**
 * The login's background refresh of the account service's minimum app-store version: one per
 * process, busy while a LoginTask runs.
 */
public class LoginHelper {
	public static LoginHelper sInstance;
	public volatile boolean mUpdating;
	public Context mContext;

	public LoginHelper(Context context) {
		mContext = context.getApplicationContext();
	}
}
