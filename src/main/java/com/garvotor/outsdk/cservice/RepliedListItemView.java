package com.garvotor.outsdk.cservice;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.plugin.common.utils.Utils;

/**
 * A post of a thread: who wrote it (type 1 is customer service, else the user) and when, its
 * text, and a mark when an image is attached; the user's posts on green.
 */
public class RepliedListItemView extends LinearLayout {
	private static int padding;
	private static float textSize;
	private TextView header;
	private TextView content;
	private TextView attachment;

	/** Works out the sizes every row shares; called once before rows are made. */
	static void init(Context context) {
		padding = Utils.dip2px(context, 10);
		textSize = Utils.parseSize(context, 13.3f);
	}

	public RepliedListItemView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setPadding(padding, padding, padding, padding);
		header = new TextView(context);
		header.setTextColor(Color.GRAY);
		header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize - 1);
		addView(header);
		content = new TextView(context);
		content.setTextColor(Color.BLACK);
		content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		addView(content);
		attachment = new TextView(context);
		attachment.setTextColor(Color.BLUE);
		attachment.setText("[图片]");
		addView(attachment);
	}

	public final RepliedListItemView bind(FeedbackItem post) {
		boolean staff = post.type == 1;
		header.setText((staff ? "客服：" : "我：") + post.time);
		content.setText(post.content);
		attachment.setVisibility(TextUtils.isEmpty(post.attachUrl) ? GONE : VISIBLE);
		setBackgroundColor(staff ? Color.WHITE : 0xFFD8F0C8);
		return this;
	}
}
