package com.garvotor.outsdk.pay.view;

import com.garvotor.outsdk.pay.component.APayWidget;

/**
 * The keyboard's Done pays; typing drops the error bubble.
 */
final class CardInfoCallback implements APayWidget.InputCallback {
	private final APayContainer container;

	CardInfoCallback(APayContainer container) {
		this.container = container;
	}

	@Override
	public void onInputDone() {
		container.onClick(null);
	}

	@Override
	public void onInputChanged() {
		container.removeHelperView();
	}
}
