/*
 * One shared listener for every pay type item. It hands the tapped view to the owner's selectItem.
 */
package com.garvotor.outsdk.pay.view;

import android.view.View;

final class PayTypeItemClickListener implements View.OnClickListener {
	private final PayTypeView owner;

	PayTypeItemClickListener(PayTypeView owner, byte unused) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.selectItem(view);
	}
}
