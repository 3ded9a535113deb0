/*
 * Shows a pay type's bank codes in rows of equal-width cells below an explain line, four to a row
 * in landscape and three in portrait. buildLayout, run through setScreenMode, must come before the
 * setters that touch the explain line or the grid. The spacing and clickable setters must come
 * before setBankCodes, because cells read those values only when they are built. A clicked cell
 * clears all marks through reset and then marks itself, so at most one bank is marked.
 */
package com.garvotor.outsdk.pay.component;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The banks a pay type works with, in a grid under an explaining line; where banks are clickable,
 * a tap marks the bank.
 */
public class PayBankGridView extends APayWidget {
	private TextView explainView;
	private LinearLayout grid;
	private int columns;
	private String payType;
	private int separatorSize;
	private int itemLeftMargin;
	private boolean bankClickable;

	public PayBankGridView(Context context) {
		super(context);
	}

	@Override
	public void buildLayout(int mode) {
		LinearLayout form = addForm();
		explainView = new TextView(getContext());
		form.addView(explainView);
		grid = new LinearLayout(getContext());
		grid.setOrientation(LinearLayout.VERTICAL);
		form.addView(grid);
		// For example, ten codes in portrait give rows of 3, 3, 3 and 1. The lone last cell takes
		// the whole row, because weights are shared only among the cells present.
		columns = mode == 65282 ? 4 : 3;
	}

	/** Unmarks the banks. */
	public void reset() {
		for (int i = 0; i < grid.getChildCount(); i++) {
			LinearLayout row = (LinearLayout) grid.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				row.getChildAt(j).setSelected(false);
				row.getChildAt(j).setBackgroundColor(0xfff5f5f5);
			}
		}
	}

	/** Whether the grid shows another pay type's banks. */
	public boolean needsUpdate(String code) {
		// code must not be null. Before any setPayType, payType is null, so every code counts as
		// needing an update.
		return !code.equals(payType);
	}

	public void setPayType(String code) {
		payType = code;
	}

	public void setSeparatorLineSize(int size) {
		separatorSize = size;
	}

	public void setItemLeftMargin(int margin) {
		itemLeftMargin = margin;
	}

	public void setBankClickable(boolean clickable) {
		bankClickable = clickable;
	}

	public void setExplain(String explain) {
		explainView.setText(explain);
	}

	public void setExplainTextColor(int color) {
		explainView.setTextColor(color);
	}

	public void setExplainTextSize(float size) {
		explainView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

	public void setBankCodes(String[] codes) {
		grid.removeAllViews();
		LinearLayout row = null;
		for (int i = 0; i < codes.length; i++) {
			// A new row opens at each multiple of columns. Index 0 always opens one, so row is set
			// before any cell is added.
			if (i % columns == 0) {
				row = new LinearLayout(getContext());
				LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// separatorSize spaces every row from what is above it, including the first row
				// from the explain line.
				rowParams.topMargin = separatorSize;
				grid.addView(row, rowParams);
			}
			TextView bank = new TextView(getContext());
			bank.setText(codes[i]);
			bank.setGravity(Gravity.CENTER);
			bank.setBackgroundColor(0xfff5f5f5);
			if (bankClickable) {
				bank.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						reset();
						v.setSelected(true);
						v.setBackgroundColor(0xffffe0c0);
					}
				});
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
			params.leftMargin = itemLeftMargin;
			row.addView(bank, params);
		}
	}
}
