package com.garvotor.outsdk.pay.quickpay;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A bank card bound to the user for quick pay: id is its bind id, cardNumber the number as the
 * server shows it (masked).
 */
public final class BankCard {
	public String id;
	public String cardNumber;
	public String bankName;
	/** 1 while the card can pay. */
	public int status;

	/** null for a card without a bind id. */
	public static BankCard fromJson(JSONObject json) {
		if (json == null || TextUtils.isEmpty(json.optString("bind_id"))) {
			return null;
		}
		BankCard card = new BankCard();
		card.id = json.optString("bind_id");
		card.cardNumber = json.optString("card_no");
		card.bankName = json.optString("bank_name");
		card.status = json.optInt("status", 0);
		return card;
	}

	public boolean isAvailable() {
		return status == 1;
	}

	@Override
	public String toString() {
		return bankName + " " + cardNumber;
	}
}
