package com.garvotor.outsdk.pay.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.pay.PayTypeInfo;
import com.garvotor.outsdk.pay.support.OnBtnClickListener;
import com.qihoo.gamecenter.plugin.common.utils.Utils;

/**
 * Beside the amount field: what the amount buys, at the rate of product units per yuan. Stacked
 * in mode 65281, on one line otherwise.
 */
public class PayUnfixHeader extends LinearLayout {
	private final TextView productView;
	private final TextView exchangeView;

	public PayUnfixHeader(Context context) {
		super(context);
		productView = new TextView(context);
		exchangeView = new TextView(context);
		for (TextView view : new TextView[] { productView, exchangeView }) {
			view.setTextColor(0xff4b4b47);
			view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(context, 13.3F));
			view.setPadding(0, 0, Utils.dip2px(context, 8), 0);
			addView(view);
		}
	}

	public void setDisplayMode(int mode) {
		setOrientation(mode == 65281 ? VERTICAL : HORIZONTAL);
	}

	/** The header has no button of its own, so it never calls the listener. */
	public void setOnBtnClickListener(OnBtnClickListener listener) {
	}

	/** fen: the amount to pay. 1000 fen of a product at rate 10 buy 100 of it. */
	public void setExchangeTips(PayTypeInfo payType, long fen, String product, float rate) {
		String name = TextUtils.isEmpty(product) ? "" : product;
		productView.setText("\u8d2d\u4e70\uff1a" + name);
		exchangeView.setText("\u652f\u4ed8" + fen / 100 + ("360bi".equalsIgnoreCase(payType.code) ? "\u4e2a\u5e01" : "\u5143")
				+ "\uff0c\u53ef\u5f97" + (long) (fen / 100 * rate) + name);
	}
}
