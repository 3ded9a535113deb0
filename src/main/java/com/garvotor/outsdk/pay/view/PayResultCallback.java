/*
 * Passes the PayManager's status, data and message, unchanged, to the container's
 * handlePayResponse, which decides what the screen shows next.
 */
package com.garvotor.outsdk.pay.view;

import com.garvotor.outsdk.pay.PayManager;
import com.garvotor.outsdk.pay.PayStatus;

final class PayResultCallback implements PayManager.Callback {
	private final APayContainer container;

	PayResultCallback(APayContainer container) {
		this.container = container;
	}

	@Override
	public void onResult(PayStatus status, String data, String message) {
		container.handlePayResponse(status, data, message);
	}
}
