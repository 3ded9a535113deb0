package com.garvotor.outsdk.data;

import java.util.ArrayList;

/**
 * The current user's bound bank cards (pay.quickpay.BankCard), as the last user config listed them.
 */
public final class CardStore {
	private static ArrayList boundCards = new ArrayList();

	/** Never null. */
	public static synchronized ArrayList getBoundCards() {
		return new ArrayList(boundCards);
	}

	public static synchronized void setBoundCards(ArrayList cards) {
		boundCards = cards == null ? new ArrayList() : new ArrayList(cards);
	}
}
