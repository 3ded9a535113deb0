package com.garvotor.outsdk.pay.view;

import com.garvotor.outsdk.pay.component.PayQiBiBalanceView;

/**
 * Acme coins can pay once their balance has been asked.
 */
final class QiBiQueryListener implements PayQiBiBalanceView.OnQueryListener {
	private final APayContainer container;

	QiBiQueryListener(APayContainer container) {
		this.container = container;
	}

	@Override
	public void onQueried() {
		container.payButton.setEnabled(true);
	}
}
