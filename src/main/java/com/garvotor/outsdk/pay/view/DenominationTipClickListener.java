/*
 * A tap on the denomination tip opens the container's denomination dialog, where a face value can
 * be chosen.
 */
package com.garvotor.outsdk.pay.view;

import android.view.View;

final class DenominationTipClickListener implements View.OnClickListener {
	private final PayUnFixContainer container;

	DenominationTipClickListener(PayUnFixContainer container) {
		this.container = container;
	}

	@Override
	public void onClick(View view) {
		container.showDenominationDialog();
	}
}
