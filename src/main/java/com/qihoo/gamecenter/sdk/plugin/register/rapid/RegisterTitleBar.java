/*
 * Lays out a 39dp back button on the left and a centred 18dp black title. A back tap reaches the
 * operation listener as "to_back_by_titlebar" with no data, and is dropped until
 * setOperationListener is called. The title starts as the registration title, and setTitle
 * replaces it by string key.
 */
package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

/**
 * The registration screen's title bar: the back arrow, which asks the screen to go back, and the
 * page's title.
 */
class RegisterTitleBar extends RelativeLayout {
	private final TextView title;
	private OperationListener operationListener;

	RegisterTitleBar(Context context, String skinKey) {
		super(context);
		ImageView back = new ImageView(context);
		// Normal and pressed images are set as a selector, so the button shows the pressed image
		// while it is touched.
		ResourceLoader.getInstance(context).setImageSelector(back, "reg_title_btn_back_normal.png",
				"reg_title_btn_back_press.png", null, skinKey);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at tap time, so one set after construction still receives
				// taps.
				if (operationListener != null) {
					operationListener.onAction("to_back_by_titlebar", null);
				}
			}
		});
		int size = ViewUtils.dpToPx(context, 39.0F);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(size, size);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(back, backParams);
		title = new TextView(context);
		title.setTextColor(Color.BLACK);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The title is centred in the whole bar, not in the space beside the back button.
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(title, titleParams);
		setTitle(UiStringKey.page_title_reg);
	}

	void setOperationListener(OperationListener listener) {
		this.operationListener = listener;
	}

	/**
	 * The key is resolved on each call, so the text comes from StringResolver at that moment.
	 */
	void setTitle(UiStringKey key) {
		title.setText(StringResolver.getString(key));
	}
}
