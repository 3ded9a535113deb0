/*
 * A list row for one feedback thread. The top line holds the last-update time on the left and a
 * status label on the right; below it, up to two lines of the thread's text sit beside an
 * indicator image. The constructor builds the views once, and bind fills them from a FeedbackItem
 * and returns the row, so an adapter can bind and return it in one step.
 */
package com.garvotor.outsdk.cservice;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.plugin.common.pay.OutRes;
import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.garvotor.outsdk.res.DrawableHelper;

public class QuestionListItemView extends LinearLayout {

	private Context context;
	private DrawableHelper resHelper;
	private TextView timeView;
	private TextView statusView;
	private TextView contentView;

	public QuestionListItemView(Context context) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		resHelper = DrawableHelper.getInstance(this.context);
		timeView = new TextView(this.context);
		timeView.setSingleLine();
		timeView.setTextColor(Color.LTGRAY);
		timeView.setPadding(0,0,0, Utils.dip2px(this.context, 10));
		timeView.setEllipsize(TextUtils.TruncateAt.END);
		timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				Utils.parseSize(this.context, 13.3f));

		statusView = new TextView(this.context);
		statusView.setSingleLine();
		statusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				Utils.parseSize(this.context, 12f));
		LinearLayout layout = new LinearLayout(this.context);
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		// Weight 1 lets the text take the width the indicator leaves, so long text is cut with an
		// ellipsis instead of pushing the image out.
		LinearLayout.LayoutParams contentParams = createParams();
		contentParams.weight = 1;
		contentView = new TextView(this.context);
		contentView.setMaxLines(2);
		contentView.setEllipsize(TextUtils.TruncateAt.END);
		// Adds 20 px of extra spacing between the two lines.
		contentView.setLineSpacing(20, 1);
		contentView.setTextColor(Color.BLACK);
		contentView.setPadding(0, Utils.dip2px(this.context,5), Utils.dip2px(this.context, 5),0);
		contentView.setLayoutParams(contentParams);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				Utils.parseSize(this.context, 13.3f));
		layout.addView(contentView);

		ImageView indicator = new ImageView(this.context);
		indicator.setImageDrawable(resHelper
				.getDrawable(67108942));
		layout.addView(indicator, createParams());

		LinearLayout tsLayout = new LinearLayout(this.context);
		tsLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(tsLayout, generateDefaultLayoutParams());
		
		// Weight 1 pushes the status label to the right edge of the top line.
		LinearLayout.LayoutParams timeParams = createParams();
				timeParams.weight  = 1;
				
		tsLayout.addView(timeView,timeParams);
		tsLayout.addView(statusView, createParams());
		
		this.addView(layout, generateDefaultLayoutParams());
		resHelper.setStateBackgroundRes(this, -2080374700, -2080374701, -2080374700);
		setPadding(Utils.dip2px(this.context, 10), Utils.dip2px(this.context, 10), Utils.dip2px(this.context, 10), Utils.dip2px(this.context, 10));
	}

	/**
	 * Returns new wrap-content params on each call, so no two views share one params object.
	 */
	private static LinearLayout.LayoutParams createParams() {
		return new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Status 2 gets a highlighted background with white text. Status 3 and every other value get
	 * no background and grey text: 3 shows the cservice_had_reply string and the rest show
	 * cservice_had_send.
	 */
	public final QuestionListItemView bind(FeedbackItem bean) {
		timeView.setText("最后更新：" + bean.time);
		if (bean.status == 2) {
			resHelper.setBackground(statusView,
					-2080374581);
			statusView.setText(OutRes.getString(OutRes.string.cservice_new_replied));
			statusView.setTextColor(Color.WHITE);
		} else {
			// The background is cleared here so that a row bound again after showing status 2 does
			// not keep the highlight.
			statusView.setBackgroundDrawable(null);
			statusView.setTextColor(Color.LTGRAY);
			if(bean.status == 3){
				statusView.setText(OutRes.getString(OutRes.string.cservice_had_reply));
			}else{
				statusView.setText(OutRes.getString(OutRes.string.cservice_had_send));
			}
			
		}
		// Set after the background, because setting a background drawable can replace the view's
		// padding.
		statusView.setPadding(Utils.dip2px(context, 4), 0, Utils.dip2px(context, 4), 0);
		contentView.setText(bean.content);
		return this;
	}

}
