package com.garvotor.outsdk.pay.component;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvotor.outsdk.pay.quickpay.BankCard;

import java.util.ArrayList;

/**
 * The user's bound cards to pay with, and a choice to add a new card. One of them is always
 * chosen: the first card, or adding a new one when there is none; the callback hears each choice.
 */
public class PayPopupCreditInfo extends APayWidget {

	public interface Callback {
		void onCardSelected(int index);

		void onAddNewCard();
	}

	private TextView tipsView;
	private RadioGroup cardGroup;
	private Callback callback;

	public PayPopupCreditInfo(Context context) {
		super(context);
	}

	@Override
	public void buildLayout(int mode) {
		LinearLayout form = addForm();
		tipsView = new TextView(getContext());
		tipsView.setTextColor(0xff4b4b47);
		form.addView(tipsView);
		cardGroup = new RadioGroup(getContext());
		cardGroup.setOrientation(mode == 65282 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		form.addView(cardGroup);
	}

	public void setTipsLabel(String tips) {
		tipsView.setText(tips);
		tipsView.setVisibility(TextUtils.isEmpty(tips) ? GONE : VISIBLE);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/** Index i of the list is radio id i + 1; the add row comes last. */
	public void setBoundCardList(ArrayList<BankCard> cards, String addLabel) {
		cardGroup.setOnCheckedChangeListener(null);
		cardGroup.clearCheck();
		cardGroup.removeAllViews();
		int count = cards == null ? 0 : cards.size();
		for (int i = 0; i <= count; i++) {
			RadioButton button = new RadioButton(getContext());
			button.setId(i + 1);
			button.setText(i < count ? cards.get(i).toString() : addLabel);
			cardGroup.addView(button);
		}
		cardGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (callback == null || checkedId <= 0) {
					return;
				}
				if (checkedId <= group.getChildCount() - 1) {
					callback.onCardSelected(checkedId - 1);
				} else {
					callback.onAddNewCard();
				}
			}
		});
		cardGroup.check(1);
	}
}
