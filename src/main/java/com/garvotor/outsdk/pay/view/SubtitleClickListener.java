/*
 * A tap on the subtitle opens the dialog that lists supported credit cards, through the
 * container's static helper.
 */
package com.garvotor.outsdk.pay.view;

import android.view.View;

final class SubtitleClickListener implements View.OnClickListener {
	private final APayContainer container;

	SubtitleClickListener(APayContainer container) {
		this.container = container;
	}

	@Override
	public void onClick(View view) {
		APayContainer.showCreditSupportDialog(container);
	}
}
