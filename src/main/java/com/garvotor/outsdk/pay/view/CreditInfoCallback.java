package com.garvotor.outsdk.pay.view;

import android.view.View;

import com.garvotor.outsdk.pay.component.PayCreditCardInputor;
import com.garvotor.outsdk.pay.component.PayPopupCreditInfo;
import com.garvotor.outsdk.pay.quickpay.BankCard;

/**
 * A bound card chosen pays without the new card form; adding a new card shows the form.
 */
final class CreditInfoCallback implements PayPopupCreditInfo.Callback {
	private final APayContainer container;

	CreditInfoCallback(APayContainer container) {
		this.container = container;
	}

	@Override
	public void onCardSelected(int index) {
		container.defaultCard = (BankCard) container.cards.get(index);
		container.creditCardInputor.setVisibility(View.GONE);
	}

	@Override
	public void onAddNewCard() {
		container.defaultCard = null;
		container.creditCardInputor.setVisibility(View.VISIBLE);
		container.creditCardInputor.getInputView(PayCreditCardInputor.KEY_CARD_NUMBER).requestFocus();
	}
}
