/*
 * Lays out the pay screen inside the host's activity as two pages stacked in a frame. The pay page
 * holds the pay-type list and the form container, side by side or one over the other; the success
 * page starts hidden. Choosing a type records it and hands it to the container. The container's
 * button either ends the screen through onExceptionFinish when the pay result is non-zero, or
 * fills in and shows the success page. A control installed by reflection makes back and activity
 * results follow the same pages, and a user-config request refreshes the container's card list
 * when it returns.
 */
package com.qihoo.gamecenter.sdk.plugin.bridge;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garvotor.outsdk.Dispatcher;
import com.garvotor.outsdk.data.PayConfig;
import com.garvotor.outsdk.pay.PayTypeInfo;
import com.garvotor.outsdk.pay.listener.PayTypeChangeListener;
import com.garvotor.outsdk.pay.support.OnBtnClickListener;
import com.garvotor.outsdk.pay.task.UserConfig;
import com.garvotor.outsdk.pay.task.UserConfigTask;
import com.garvotor.outsdk.pay.view.PaySuccessView;
import com.garvotor.outsdk.pay.view.PayTypeView;
import com.garvotor.outsdk.pay.view.PayUnFixContainer;
import com.qihoo.gamecenter.plugin.common.pay.OutRes;
import com.qihoo.gamecenter.plugin.common.task.HttpAsyncTask;
import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.plugin.BaseActivityControl;
import com.qihoo.gamecenter.sdk.plugin.modules.ActivityModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay screen (function code 2) in the host's container: the pay types beside the form of the
 * chosen one. A paid order shows the success screen, whose "back to game" (or the back key)
 * answers the host paid; an order placed but not paid answers at once, as does the back key on
 * the form; each answer finishes the screen.
 */
public class Pay implements ActivityModule {
	/**
	 * The type chosen last, set only by the type view's change callback. The pay button reads its
	 * code to tell the success view whether CREDIT_QUICKPAY was used.
	 */
	private PayTypeInfo payType;

	@Override
	public void run(ActivityControlInterface target, int msgWhat, final Intent param) {
		final Activity activity = (Activity) target;
		// The extra defaults to true when absent, giving mode 65282; false gives 65281. The mode
		// picks the layout below and is passed to the success view.
		final int mode = param.getBooleanExtra("screen_orientation", true) ? 65282 : 65281;
		final PayUnFixContainer container = new PayUnFixContainer(activity, param, null);
		final PaySuccessView successView = new PaySuccessView(activity, param);
		successView.buildLayout(mode);
		PayTypeView typeView = new PayTypeView(param, activity);

		final LinearLayout payPage = new LinearLayout(activity);
		// With 65282, the type list and the form sit side by side, the form twice as wide (weights
		// 1 and 2). With 65281, the list takes its own height on top and the form fills the rest.
		payPage.setOrientation(mode == 65282 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		payPage.addView(typeView, mode == 65282 ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F)
				: new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		payPage.addView(container, mode == 65282 ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2.0F)
				: new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
		final LinearLayout successPage = new LinearLayout(activity);
		successPage.setOrientation(LinearLayout.VERTICAL);
		// Starts hidden, and only one of the frame's two pages is shown at a time; the success
		// page would draw over the pay page because it is added later.
		successPage.setVisibility(View.GONE);
		successPage.addView(successView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
		Button backButton = new Button(activity);
		backButton.setText(OutRes.getString(OutRes.string.back_to_game));
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does the same as back on the success page: setResult, then Dispatcher.reset.
				successView.setResult(activity);
				Dispatcher.reset();
			}
		});
		successPage.addView(backButton);
		FrameLayout root = new FrameLayout(activity);
		root.addView(payPage);
		root.addView(successPage);
		activity.setContentView(root);

		// Both listeners are set before the types are loaded and reselect runs, so no change
		// reported by those calls is missed.
		typeView.setPayTypeItemChangesCallBack(new PayTypeChangeListener() {
			@Override
			public void onPayTypeChanged(PayTypeInfo type) {
				payType = type;
				container.setGarvoTorType(type);
			}
		});
		container.setOnBtnClickListener(new OnBtnClickListener() {
			@Override
			public void onButtonClick(int buttonId, View view, String amount, String data) {
				// Any non-zero pay result ends the screen through the container; only 0 moves on
				// to the success page.
				if (container.getPayResult() != 0) {
					container.onExceptionFinish();
					return;
				}
				// The success view gets the amount and data from the button, plus true only when
				// the chosen type's code is CREDIT_QUICKPAY.
				successView.setChangeUi(param, amount, data, "CREDIT_QUICKPAY".equals(payType.code), payType);
				payPage.setVisibility(View.GONE);
				successPage.setVisibility(View.VISIBLE);
				successView.refreshBindPhone();
			}
		});
		// The amount extra is a string parsed with Utils.toLong, and it becomes every type's
		// default amount.
		typeView.setPayTypes(payTypes(Utils.toLong(param.getStringExtra("amount"))));
		typeView.reselect();

		ActivityControlInterface control = new BaseActivityControl(target) {
			@Override
			public void onBackPressedControl() {
				// On the success page, back answers as its button does; on the pay page, it ends
				// the screen through the container.
				if (successPage.getVisibility() == View.VISIBLE) {
					successView.setResult(activity);
					Dispatcher.reset();
				} else {
					container.onExceptionFinish();
				}
			}

			@Override
			public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
				// Every result goes to the container with the request and result codes but without
				// the data intent, and the base handling is not called.
				container.handleActivityResult(requestCode, resultCode);
			}
		};
		try {
			// getDeclaredMethod finds only a method declared by the container's own class. If the
			// call fails, the trace is printed, and back and results keep the container's own
			// handling.
			target.getClass().getDeclaredMethod("setActivityControl", ActivityControlInterface.class)
					.invoke(target, control);
		} catch (Exception e) {
			e.printStackTrace();
		}

		new UserConfigTask(activity, new HttpAsyncTask.HttpListener() {
			@Override
			public void onResult(Object result) {
				// Runs when the request returns, after the screen is already shown; the config is
				// updated before the card list is refreshed.
				PayConfig.update((UserConfig) result);
				container.refreshCardList();
			}
		}).execute(param.getStringExtra("qihoo_user_id"));
	}

	/** The ways to pay the plug-in takes, each starting at the product's amount (in fen). */
	static List<PayTypeInfo> payTypes(long amount) {
		PayTypeInfo credit = new PayTypeInfo("CREDIT_QUICKPAY", "\u4fe1\u7528\u5361\u5feb\u6377\u652f\u4ed8", "");
		// Both limits take the same value, 500000, in the unit of amount.
		credit.maxAmount = credit.payLimit = 500000L;
		// The credit and savings-card types share this one bank-code array.
		String[] banks = { "ICBC", "CCB", "ABC", "BOC", "CMB", "COMM" };
		credit.bankCodes = banks;
		PayTypeInfo alipay = new PayTypeInfo("zfb", "\u652f\u4ed8\u5b9d", "");
		alipay.explainTips = "\u5982\u68c0\u6d4b\u60a8\u672c\u5730\u672a\u5b89\u88c5\u652f\u4ed8\u5b9d\uff0c\u5219\u81ea\u52a8\u4e3a\u60a8\u5b89\u88c5";
		PayTypeInfo savingsCard = new PayTypeInfo("MOBILE_PAYPALM", "\u50a8\u84c4\u5361", "");
		savingsCard.bankCodes = banks;
		savingsCard.explainTips = "\u2022\u7b2c\u4e00\u6b21\u4f7f\u7528\u50a8\u84c4\u5361\u652f\u4ed8\u9700\u8981\u8f93\u5165\u60a8\u7684\uff1a\u94f6\u884c\u5361\u53f7\u3001\u8eab\u4efd\u8bc1\u53f7\u3001\u59d3\u540d\u3001\u624b\u673a\u53f7\u7801\uff0c\u4ec5\u9700\u8bbe\u7f6e\u4e00\u6b21\uff0c\u4e0b\u6b21\u53ef\u76f4\u63a5\u652f\u4ed8\u3002\n\u2022\u5f53\u8ba2\u5355\u91d1\u989d\u5927\u4e8e1000\u5143\u65f6\uff0c\u5efa\u8bae\u60a8\u4f7f\u7528\u5176\u5b83\u652f\u4ed8\u65b9\u5f0f\u3002";
		PayTypeInfo mobileCard = new PayTypeInfo("MOBILE_CARD", "\u624b\u673a\u5145\u503c\u5361", "");
		// Fixed face values offered for this type, held as strings.
		mobileCard.denominations = new String[] { "1000", "2000", "3000", "5000", "10000", "30000", "50000" };
		mobileCard.explainTips = "\u8bf7\u9009\u62e9\u4e0e\u5145\u503c\u5361\u4e00\u81f4\u7684\u9762\u503c\uff0c\u9762\u503c\u4e0d\u7b26\u53ef\u80fd\u5bfc\u81f4\u652f\u4ed8\u5931\u8d25";
		PayTypeInfo jCard = new PayTypeInfo("JCARD", "\u9a8f\u7f51\u5361", "");
		PayTypeInfo coins = new PayTypeInfo("360bi", "Acme\u5e01", "");
		coins.explainTips = "1\u5143\u4eba\u6c11\u5e01\u5151\u63621\u4e2a\u5e01";
		List<PayTypeInfo> types = new ArrayList<PayTypeInfo>();
		// The list keeps this order, and every type gets the same product amount as its default;
		// for example, an amount of 600 gives all six types a defaultAmount of 600.
		for (PayTypeInfo type : new PayTypeInfo[] { credit, alipay, savingsCard, mobileCard, jCard, coins }) {
			type.defaultAmount = amount;
			types.add(type);
		}
		return types;
	}
}
