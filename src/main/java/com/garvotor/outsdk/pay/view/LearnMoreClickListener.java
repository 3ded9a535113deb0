/*
 * A tap on "learn more" opens the pay explain dialog through the container's static helper.
 */
package com.garvotor.outsdk.pay.view;

import android.view.View;

final class LearnMoreClickListener implements View.OnClickListener {
	private final APayContainer container;

	LearnMoreClickListener(APayContainer container) {
		this.container = container;
	}

	@Override
	public void onClick(View view) {
		APayContainer.showPayExplainDialog(container);
	}
}
