package com.garvotor.outsdk.pay.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.plugin.common.utils.Utils;

/**
 * The pay form's error bubble: helperView spans the content frame and its padding puts the
 * bubble under the field in error.
 */
final class ViewHelper {
	final LinearLayout helperView;
	final TextView bubble;

	ViewHelper(APayContainer container, Context context) {
		helperView = new LinearLayout(context);
		bubble = new TextView(context);
		int padding = Utils.dip2px(context, 6);
		bubble.setPadding(padding, padding, padding, padding);
		bubble.setTextColor(0xffffffff);
		bubble.setBackgroundColor(0xeeff5d4a);
		helperView.addView(bubble);
	}
}
