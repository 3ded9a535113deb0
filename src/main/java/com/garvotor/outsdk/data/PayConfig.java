package com.garvotor.outsdk.data;

import com.garvotor.outsdk.pay.task.UserConfig;

/**
 * The pay server's settings for the current user, from the last user config.
 */
public final class PayConfig {
	private static long verifyThreshold = 20000;
	private static boolean creditReloadMulti = true;

	/** Keeps the settings and the bound cards of a user config the server answered. */
	public static synchronized void update(UserConfig config) {
		if (config != null && config.errorCode == 0) {
			verifyThreshold = config.creditVerifyAmount;
			creditReloadMulti = config.creditReloadMulti;
			CardStore.setBoundCards(config.bindCards);
		}
	}

	/** A quick pay of this amount (in fen) or more needs an SMS code. */
	public static synchronized long getVerifyThreshold() {
		return verifyThreshold;
	}

	/** Whether a bound card may pay again without an SMS code. */
	public static synchronized boolean isCreditReloadMulti() {
		return creditReloadMulti;
	}
}
