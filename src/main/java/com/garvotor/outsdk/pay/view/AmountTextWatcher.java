/*
 * Runs after every edit of the amount field. It stores the amount, refreshes the exchange tips and
 * drops the error bubble.
 */
package com.garvotor.outsdk.pay.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.qihoo.gamecenter.plugin.common.utils.Utils;

/**
 * The typed amount, in yuan, becomes the amount to pay (in fen) and its exchange tips.
 */
final class AmountTextWatcher implements TextWatcher {
	private final PayUnFixContainer container;

	AmountTextWatcher(PayUnFixContainer container) {
		this.container = container;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only the digits count, multiplied by 100. For example, typing 12 gives 1200.
		long fen = Utils.toLong(Utils.retriveDigit(s.toString())) * 100;
		container.setUserInputAmount(fen);
		// No tips are shown until a pay type has been chosen.
		if (container.payType != null) {
			container.header.setExchangeTips(container.payType, fen, container.getProductName(), container.getRate());
		}
		// Any edit drops a shown error, because it may no longer be true.
		container.removeHelperView();
	}
}
