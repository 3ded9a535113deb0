/*
 * Builds the parameters for the SMS code request. The user id and amount come from the container.
 * The quick_info names either the chosen bound card by id, or the new card's number and phone from
 * the form.
 */
package com.garvotor.outsdk.pay.view;

import com.garvotor.outsdk.pay.component.PayCreditCardInputor;
import com.garvotor.outsdk.pay.component.PaySMSVerifyBox;
import com.garvotor.outsdk.pay.quickpay.QuickPayInfo;

import java.util.Map;
import java.util.TreeMap;

/**
 * The SMS code goes to the phone of the chosen bound card, or of the new card being typed.
 */
final class VerifyDataGetter implements PaySMSVerifyBox.VerifyDataGetter {
	private final APayContainer container;

	VerifyDataGetter(APayContainer container) {
		this.container = container;
	}

	@Override
	public Map<String, String> getVerifyParams() {
		// The keys are kept in sorted order.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("user_id", container.intent.getStringExtra("qihoo_user_id"));
		params.put("amount", String.valueOf(container.getAmount()));
		PayCreditCardInputor form = container.creditCardInputor;
		// With a bound card, only its id is sent. Otherwise the form's card number is sent with
		// its display spaces removed ("1234 5678" becomes "12345678"), along with the phone. The
		// valid date, CVV and SMS code are always null, and binding is always false here.
		params.put("quick_info", container.defaultCard != null
				? QuickPayInfo.buildQuickInfo(container.activity, container.defaultCard.id, null, null, null, null, null, false)
				: QuickPayInfo.buildQuickInfo(container.activity, null,
						form.getValue(PayCreditCardInputor.KEY_CARD_NUMBER).replace(" ", ""), null, null,
						form.getValue(PayCreditCardInputor.KEY_PHONE), null, false));
		return params;
	}
}
