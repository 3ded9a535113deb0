package com.garvotor.outsdk.pay.support;

import android.view.View;

/**
 * The pay screen's host hears it here: 65292 a card type's order went through, paid or placed and
 * not paid yet (data: the order id), 65293 another type's; amount in fen.
 */
public interface OnBtnClickListener {
	void onButtonClick(int buttonId, View view, String amount, String data);
}
