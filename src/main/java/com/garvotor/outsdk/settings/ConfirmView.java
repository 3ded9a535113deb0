/*
 * Builds, in the public constructor, a full-size centred container holding a 305 dp wide vertical
 * panel. The panel has a 35 dp title row with left-aligned text, a padded message, and a row with
 * confirm and cancel buttons. Backgrounds come by resource id from the shared DrawableHelper, and
 * sizes are converted through Utils.dip2px and Utils.parseSize. Each button gets a listener built
 * with this view, and onConfirm and onCancel each send one broadcast action.
 */
package com.garvotor.outsdk.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.garvotor.outsdk.res.DrawableHelper;

/**
 * Centered confirmation panel with a title row, a message and confirm/cancel buttons. Choices are
 * reported only as broadcasts, to this app's own receivers.
 */
public class ConfirmView extends LinearLayout {
	/**
	 * Set only by the public constructor; onConfirm and onCancel read its package name and send
	 * through it, so they rely on that constructor having run.
	 */
	Activity activity;
	private DrawableHelper drawableHelper;

	/**
	 * Only the public constructor reaches this, so any instance created from outside has activity
	 * and drawableHelper assigned.
	 */
	private ConfirmView(Context context) {
		super(context);
	}

	public ConfirmView(Activity activity, Intent intent) {
		this(activity);
		this.activity = activity;
		// Obtaining the helper here also runs GSDrawable.initDrawable with this activity before
		// any of the background lookups below.
		drawableHelper = DrawableHelper.getInstance(activity);
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// Centres the fixed-width panel both ways inside this full-size layout.
		this.setGravity(Gravity.CENTER);

		// 全部
		LinearLayout mainLayout = new LinearLayout(this.activity);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(this.activity, 305),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		drawableHelper.setBackground(mainLayout, -2080374724);
		this.addView(mainLayout);

		// 标题 --------------------------------- start
		RelativeLayout headLayout = new RelativeLayout(this.activity);
		headLayout.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Utils.dip2px(this.activity, 35)));
		headLayout.setGravity(Gravity.CENTER_VERTICAL);
		drawableHelper.setBackground(headLayout, -2080374571);
		headLayout.setPadding(Utils.dip2px(this.activity, 15), 0, 0, 0);

		mainLayout.addView(headLayout);
		// 标题插入一个左对齐的文字
		RelativeLayout.LayoutParams headTextParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		headTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		TextView headTextView = new TextView(this.activity);
		headTextView.setLayoutParams(headTextParams);
		headTextView.setText("关闭");
		headTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(this.activity, 16));
		headTextView.setTextColor(0xff474747);
		headTextView.setGravity(Gravity.CENTER);
		headLayout.addView(headTextView);
		// 标题 --------------------------------- end

		TextView textView = new TextView(this.activity);
		textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		textView.setText("是否关闭悬浮图标?\n关闭后下次登录将重新开启");
		// Adds 18 pixels of extra spacing to each line, with multiplier 1, to spread the two-line
		// message.
		textView.setLineSpacing(18.0f, 1.0f);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(this.activity, 14));
		textView.setTextColor(0xff474747);
		textView.setPadding(Utils.dip2px(this.activity, 15), Utils.dip2px(this.activity, 25), Utils.dip2px(
				this.activity, 15), Utils.dip2px(this.activity, 20));
		mainLayout.addView(textView);

		LinearLayout controlsLayout = new LinearLayout(this.activity);
		controlsLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		controlsLayout.setOrientation(LinearLayout.HORIZONTAL);
		controlsLayout.setGravity(Gravity.CENTER);
		controlsLayout.setPadding(Utils.dip2px(this.activity, 15), 0, Utils.dip2px(this.activity, 15), Utils.dip2px(
				this.activity, 15));
		mainLayout.addView(controlsLayout);

		// ------------------------------controlsLayout------start
		LinearLayout.LayoutParams okLayoutParams = new LinearLayout.LayoutParams(0, Utils.dip2px(this.activity, 40));
		// Width 0 with weight 1 on both buttons splits the row evenly. This 5 dp right margin and
		// the 5 dp left margin on cancel leave a 10 dp gap between them.
		okLayoutParams.rightMargin = Utils.dip2px(this.activity, 5);
		okLayoutParams.weight = 1;
		
		Button okButton = new Button(this.activity);
		okButton.setLayoutParams(okLayoutParams);
		okButton.setGravity(Gravity.CENTER);
		okButton.setTextColor(0xffffffff);
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(this.activity, 14.7f));
		okButton.setText("确认");
		okButton.setOnClickListener(new ConfirmClickListener(this));
		// Pressed and disabled share one id, so the button looks the same when pressed, focused or
		// disabled, and differs only in the plain enabled state.
		drawableHelper.setStateBackgroundRes(okButton, -2080374715,
				-2080374714, -2080374714);
		controlsLayout.addView(okButton);

		LinearLayout.LayoutParams cancelLayoutParams = new LinearLayout.LayoutParams(0, Utils.dip2px(this.activity, 40));
		cancelLayoutParams.leftMargin = Utils.dip2px(this.activity, 5);
		cancelLayoutParams.weight = 1;
		
		Button cancelButton = new Button(this.activity);
		cancelButton.setLayoutParams(cancelLayoutParams);
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setTextColor(0xff666666);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(this.activity, 14.7f));
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new CancelClickListener(this));
		drawableHelper.setStateBackgroundRes(cancelButton, -2080374610,
				-2080374609, -2080374609);
		controlsLayout.addView(cancelButton);
		// ------------------------------controlsLayout------end
	}

	/* action_confirm_dialog_ok */
	public final void onConfirm() {
		// The action string is the only signal a receiver gets; no extras are attached.
		Intent intent = new Intent("action_confirm_dialog_ok");
		intent.setPackage(activity.getPackageName());
		activity.sendBroadcast(intent);
	}
	
	/* action_confirm_dialog_cancel */
	public final void onCancel() {
		// Mirrors onConfirm with the cancel action, so a receiver tells the two choices apart by
		// action alone.
		Intent intent = new Intent("action_confirm_dialog_cancel");
		intent.setPackage(activity.getPackageName());
		activity.sendBroadcast(intent);
	}
}
