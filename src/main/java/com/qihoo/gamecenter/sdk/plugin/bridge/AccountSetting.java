/*
 * Builds the account-settings page in code inside the host's activity: a title, a bound-card
 * section, and a phone section. The phone section either shows the checked phone, partly masked,
 * or embeds the bind-phone view. The card section is filled asynchronously: loadCards fetches the
 * user config, stores it in PayConfig, and redraws from CardStore's bound cards. Each unbind
 * button disables itself, sends an unbind request, toasts the outcome and reloads the list.
 */
package com.qihoo.gamecenter.sdk.plugin.bridge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvotor.outsdk.data.CardStore;
import com.garvotor.outsdk.data.PayConfig;
import com.garvotor.outsdk.pay.quickpay.BankCard;
import com.garvotor.outsdk.pay.task.BindResult;
import com.garvotor.outsdk.pay.task.UnbindCardTask;
import com.garvotor.outsdk.pay.task.UserConfig;
import com.garvotor.outsdk.pay.task.UserConfigTask;
import com.qihoo.gamecenter.paysdk.plugin.accountBind.BindPhoneHelper;
import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.pay.OutRes;
import com.qihoo.gamecenter.plugin.common.task.HttpAsyncTask;
import com.qihoo.gamecenter.plugin.common.utils.ToastUtil;
import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.plugin.modules.ActivityModule;

import java.util.ArrayList;

/**
 * The account settings (function code 42): the user's bound bank cards, each of which can be
 * unbound, and the bound phone, or the prompt to bind one.
 */
public class AccountSetting implements ActivityModule {
	private Activity activity;
	private String userId;
	/**
	 * Holds only the card rows; showCards clears and refills it, so the texts around it stay in
	 * place.
	 */
	private LinearLayout cardList;

	@Override
	public void run(ActivityControlInterface target, int msgWhat, Intent param) {
		activity = (Activity) target;
		// Kept for every later card request, both the load and each unbind.
		userId = param.getStringExtra("qihoo_user_id");
		int padding = Utils.dip2px(activity, 16);
		LinearLayout page = new LinearLayout(activity);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setPadding(padding, padding, padding, padding);
		TextView title = addText(page, OutRes.getString(OutRes.string.account_setting), 18.0F);
		title.setPadding(0, 0, 0, padding);
		addText(page, OutRes.getString(OutRes.string.manage_bind_bank_card), 15.0F);
		cardList = new LinearLayout(activity);
		cardList.setOrientation(LinearLayout.VERTICAL);
		page.addView(cardList);
		addText(page, OutRes.getString(OutRes.string.bind_card_tips), 12.0F).setPadding(0, 0, 0, padding);
		addText(page, OutRes.getString(OutRes.string.manage_bind_phone_num), 15.0F);
		String phone = CurrentUser.getUserPhone();
		// The number is shown only when it is both checked and non-empty; otherwise the page
		// offers binding instead.
		if (CurrentUser.isCheckedUserPhone() && !TextUtils.isEmpty(phone)) {
			// An 11-character number keeps its first three and last four characters, so
			// 13812345678 becomes 138****5678; a number of any other length is shown whole.
			addText(page, OutRes.getString(OutRes.string.bind_phone_tips)
					+ (phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone), 13.3F);
		} else {
			page.addView(new BindPhoneHelper(activity, param).createView(42));
		}
		ScrollView root = new ScrollView(activity);
		root.addView(page);
		activity.setContentView(root);
		// Cards are requested after setContentView, so the page is already on screen, with an
		// empty card section, until the reply arrives.
		loadCards();
	}

	private TextView addText(LinearLayout parent, String text, float size) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextColor(0xff4b4b47);
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(activity, size));
		parent.addView(view);
		return view;
	}

	void loadCards() {
		new UserConfigTask(activity, new HttpAsyncTask.HttpListener() {
			@Override
			public void onResult(Object result) {
				// The config is updated before the bound cards are read from CardStore.
				PayConfig.update((UserConfig) result);
				showCards(CardStore.getBoundCards());
			}
		}).execute(userId);
	}

	void showCards(ArrayList cards) {
		// Clearing first keeps repeated loads, such as the one after an unbind, from stacking
		// duplicate rows.
		cardList.removeAllViews();
		if (cards.isEmpty()) {
			addText(cardList, OutRes.getString(OutRes.string.bind_no_card_tips), 13.3F);
			return;
		}
		addText(cardList, OutRes.getString(OutRes.string.bind_card_label), 13.3F);
		for (Object item : cards) {
			final BankCard card = (BankCard) item;
			LinearLayout row = new LinearLayout(activity);
			TextView text = addText(row, card.toString(), 13.3F);
			// A width of 0 with weight 1 lets the card text take all the width left beside the
			// button.
			text.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
			Button unbind = new Button(activity);
			unbind.setText(OutRes.getString(OutRes.string.unbind_btn));
			unbind.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disabling the button stops a second tap from sending another unbind for the
					// same card while the first is pending; an enabled button returns only when
					// the list reloads and rebuilds its rows.
					v.setEnabled(false);
					unbind(card);
				}
			});
			row.addView(unbind);
			cardList.addView(row);
		}
	}

	void unbind(BankCard card) {
		new UnbindCardTask(activity, new HttpAsyncTask.HttpListener() {
			@Override
			public void onResult(Object result) {
				BindResult unbound = (BindResult) result;
				// A null result or any non-zero errorCode counts as a failure.
				boolean done = unbound != null && unbound.errorCode == 0;
				ToastUtil.show2Bottom(activity, OutRes.getString(done ? OutRes.string.unbind_success_tips
						: OutRes.string.unbind_fail_tips));
				// The list reloads on success and on failure alike.
				loadCards();
			}
		}).execute(userId, card.id);
	}
}
