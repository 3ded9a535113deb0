/*
 * Shows the selectable pay types in a scrolling column and tracks which row is selected. The
 * constructor reads an optional default code and an optional allow-list of codes from the intent.
 * setPayTypes builds one 41dp row for each allowed PayTypeInfo and tags each row with its
 * PayTypeInfo. It picks a starting row, but it neither styles that row nor fires the callback.
 * reselect sends that row through selectItem, which restyles the old and new rows and passes the
 * new PayTypeInfo to the registered PayTypeChangeListener.
 */
package com.garvotor.outsdk.pay.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.garvotor.outsdk.log.Logger;
import com.garvotor.outsdk.util.PayPrefs;
import com.garvotor.outsdk.pay.PayTypeInfo;
import com.garvotor.outsdk.pay.PayViewId;
import com.garvotor.outsdk.pay.listener.PayTypeChangeListener;
import com.garvotor.outsdk.res.DrawableHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Display the payment method list
 * 
 */
public class PayTypeView extends LinearLayout {
	/**
	 * Allow-list of pay type codes taken from the intent. When it is empty, every code passes the
	 * filter in setPayTypes.
	 */
	private List definedTypes = new ArrayList(); // Customer definition payment type
	private DrawableHelper resourceHelper;
	/**
	 * Code from the "pay_type_default" extra. It may be null, and equalsIgnoreCase never matches
	 * null.
	 */
	private String defaultType;

	private LinearLayout itemContainer;
	/**
	 * The row currently selected, whose tag is its PayTypeInfo. setPayTypes clears it and then
	 * sets its own pick.
	 */
	protected View selectedView;

	private PayTypeChangeListener changeCallback;

	/**
	 * One listener instance is shared by every row. The row's tag identifies which pay type it
	 * holds.
	 */
	private PayTypeItemClickListener clickListener = new PayTypeItemClickListener(this, (byte) 0);
	private Context context;

	private PayTypeView(Context context) {
		super(context);
	}

	public PayTypeView(Intent intent, Context context) {
		this(context);
		this.context = context;
		resourceHelper = DrawableHelper.getInstance(this.context);
		defaultType = intent.getStringExtra("pay_type_default");
		String[] arrayExtra = intent.getStringArrayExtra("pay_type_definition");
		// Without this extra the list stays empty, so no code is filtered out.
		if (arrayExtra != null) {
			definedTypes.clear();
			for (int i = 0; i < arrayExtra.length; i++) {
				definedTypes.add(arrayExtra[i]);
			}

			// When either of the two card codes is allowed, one more code is appended so that its
			// pay type also passes the filter.
			if (definedTypes.contains("MOBILE_CARD")
					|| definedTypes.contains("QIHUCARD")) {
				definedTypes.add("360bi");
			}
			Logger.debug("PayTypeView", "User defined pay type -- > " + Arrays.toString(arrayExtra));
		}

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		setLayoutParams(layoutParams);

		// The same MATCH_PARENT params object is set on this view, the scroll view and the item
		// column.
		ScrollView scrollView = new ScrollView(this.context);
		scrollView.setLayoutParams(layoutParams);
		scrollView.setVerticalScrollBarEnabled(true);
		scrollView.setVerticalFadingEdgeEnabled(false);
		addView(scrollView);

		itemContainer = new LinearLayout(this.context);
		itemContainer.setLayoutParams(layoutParams);
		itemContainer.setOrientation(LinearLayout.VERTICAL);
		itemContainer.setGravity(Gravity.CENTER);
		scrollView.addView(itemContainer);
	}

	/**
	 * A null view is ignored, leaving the selection and styling unchanged. Otherwise the old row
	 * is unstyled before the new one is styled. Passing the current row again therefore just
	 * restyles it and fires the callback again, which reselect relies on.
	 */
	void selectItem(View view) {
		if (view != null) {
			setItemSelected(selectedView, false);
			selectedView = view;
			setItemSelected(selectedView, true);

			// The cast assumes the view is a row built by setPayTypes, whose tag is a PayTypeInfo.
			PayTypeInfo payType = (PayTypeInfo) selectedView.getTag();
			Logger.debug("PayTypeView", "Selected Pay Type --->" + payType.name);

			if (changeCallback != null) {
				changeCallback.onPayTypeChanged(payType);
			}
		}
	}

	/**
	 * Finds the row's label by the shared ordinal id. A selected row gets the drawable background
	 * and white text. An unselected row gets a transparent background and the same label colour
	 * that setPayTypes starts with.
	 */
	private void setItemSelected(View view, boolean isSelected) {
		if (view != null) {
			TextView textView = view.findViewById(PayViewId.PAY_TYPE_ITEM_TIP_TEXT_ID.ordinal());
			if (isSelected) {
				resourceHelper.setBackground(view, -2080374703);
				textView.setTextColor(Color.WHITE);
			} else {
				view.setBackgroundColor(0x00ffffff);
				textView.setTextColor(-6401536);
			}
		}
	}

	/**
	 * After setPayTypes, this applies the styling and fires the callback for the row it picked.
	 * With no rows, selectedView is null and nothing happens.
	 */
	public final void reselect() {
		selectItem(selectedView);
	}

	/**
	 * Set the method of payment list, created according to the payment list corresponding items
	 * @param payTypeList the payment list
	 */
	public final void setPayTypes(List payTypeList) {
		// A rebuild drops every row and the previous selection.
		itemContainer.removeAllViews();
		selectedView = null;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(this.context, 41));

		// With a null or empty list the column stays empty and selectedView stays null.
		if (payTypeList != null && !payTypeList.isEmpty()) {
			// Child index of the last CREDIT_QUICKPAY row that matched neither the last-used code
			// nor the default. It stays at -1 when there is no such row.
			int indexByCreditQp = -1;
			View lastSelected = null;
			String lastType = PayPrefs.getLastPayType(this.context);

			Iterator iterator = payTypeList.iterator();
		    while (iterator.hasNext()) {
		        PayTypeInfo currType = (PayTypeInfo) iterator.next();
                if (currType == null) {
		            continue;
		        }

		        String currCode = currType.code;
		        // Skips codes missing from the allow-list, unless the list is empty.
		        if (!(definedTypes.isEmpty() || definedTypes.contains(currCode))) {
		            continue;
		        }

		        RelativeLayout typeItem = new RelativeLayout(this.context);
		        typeItem.setLayoutParams(layoutParams);
		        typeItem.setOnClickListener(this.clickListener);
		        typeItem.setTag(currType);

		        // Centres the text in its row.
		        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		        TextView typeDesc = new TextView(this.context);
		        typeDesc.setId(PayViewId.PAY_TYPE_ITEM_TIP_TEXT_ID.ordinal());
		        typeDesc.setText(currType.name);
		        typeDesc.setLayoutParams(relativeLayoutParams);
		        typeDesc.setTextColor(-6401536);
		        typeDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(this.context, 13.3F));
		        typeDesc.setGravity(Gravity.CENTER_VERTICAL);
		        typeDesc.setPadding(0, 0, Utils.dip2px(this.context, 16), 0);
		        typeItem.addView(typeDesc);

		        if ("CREDIT_QUICKPAY".equalsIgnoreCase(currType.code)) {
		            relativeLayoutParams = new RelativeLayout.LayoutParams(Utils.dip2px(this.context, 16),
		                    Utils.dip2px(this.context, 16));
		            // The badge's top and right edges align with the item text.
		            relativeLayoutParams.addRule(RelativeLayout.ALIGN_TOP, PayViewId.PAY_TYPE_ITEM_TIP_TEXT_ID.ordinal());
		            relativeLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, PayViewId.PAY_TYPE_ITEM_TIP_TEXT_ID.ordinal());
		            relativeLayoutParams.topMargin = Utils.dip2px(this.context, 8);
		            ImageView quickBindTipV = new ImageView(this.context);
		            quickBindTipV.setLayoutParams(relativeLayoutParams);
		            quickBindTipV.setScaleType(ScaleType.FIT_XY);
		            quickBindTipV.setImageDrawable(resourceHelper.getDrawable(67108980));
		            typeItem.addView(quickBindTipV);
		        }

		        itemContainer.addView(typeItem);
		        // A last-used match always wins, even over an earlier default match. A default
		        // match counts only while nothing has been picked yet. Failing both, the last
		        // CREDIT_QUICKPAY row is used, then the first row. Example: rows A (default), B
		        // (CREDIT_QUICKPAY) and C (last used) pick C. Without C they pick A, and without a
		        // default they pick B.
		        if (currCode.equalsIgnoreCase(lastType)) {
		            lastSelected = typeItem;
		        } else if (lastSelected == null && currCode.equalsIgnoreCase(defaultType)) {
		            lastSelected = typeItem;
		        } else {
		            indexByCreditQp = "CREDIT_QUICKPAY".equalsIgnoreCase(currCode) ? itemContainer
		                    .getChildCount() - 1 : indexByCreditQp;
		        }
		    }
            
			if (lastSelected == null && indexByCreditQp != -1) {
				lastSelected = itemContainer.getChildAt(indexByCreditQp);
			}

			// The else branch also covers an empty column, where selectedView ends up null.
			if (lastSelected == null && itemContainer.getChildCount() > 0) {
				selectedView = lastSelected = itemContainer.getChildAt(0);
			} else {
				selectedView = lastSelected;
			}
		}
	}

	/**
	 * Only one listener is kept. A later call replaces it, and null stops the callbacks.
	 */
	public void setPayTypeItemChangesCallBack(PayTypeChangeListener payTypeChangeCallback) {
		changeCallback = payTypeChangeCallback;
	}

}
