package com.qihoo.gamecenter.paysdk.plugin.accountBind;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.plugin.common.pay.OutRes;
import com.qihoo.gamecenter.plugin.common.utils.Utils;

/**
 * The prompt to bind a phone to the account: binding opens the user centre (function code 37) in
 * the host's container, where the account's phone is managed; "later" drops the prompt.
 */
public class BindPhoneHelper {

	public interface OnChangeListener {
		/** The user put binding off. */
		void onChange();
	}

	private final Activity activity;
	private final Intent intent;
	private OnChangeListener listener;

	public BindPhoneHelper(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.listener = listener;
	}

	/** from: the screen that shows the prompt (3 the pay success screen). */
	public View createView(int from) {
		final LinearLayout view = new LinearLayout(activity);
		view.setOrientation(LinearLayout.VERTICAL);
		TextView tips = new TextView(activity);
		tips.setText(OutRes.getString(OutRes.string.suggest_bind_text));
		tips.setTextColor(0xff4b4b47);
		tips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(activity, 13.3F));
		view.addView(tips);
		LinearLayout buttons = new LinearLayout(activity);
		Button bind = new Button(activity);
		bind.setText(OutRes.getString(OutRes.string.bind_phone_now));
		bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent userCenter = new Intent(activity, activity.getClass());
				userCenter.putExtras(intent);
				userCenter.removeExtra("callback_id");
				userCenter.putExtra("function_code", 37);
				activity.startActivity(userCenter);
			}
		});
		Button later = new Button(activity);
		later.setText("\u4ee5\u540e\u518d\u8bf4");
		later.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view.setVisibility(View.GONE);
				if (listener != null) {
					listener.onChange();
				}
			}
		});
		buttons.addView(bind, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
		buttons.addView(later, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
		view.addView(buttons);
		return view;
	}
}
