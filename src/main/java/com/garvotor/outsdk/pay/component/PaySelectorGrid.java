/*
 * Every setter rebuilds all children from items, columns and selectedIndex. Nothing is built until
 * a listener is set, since the listener creates each item view. The children are rows, with
 * optional one-pixel separator lines between them. pick walks the rows to clear the other items'
 * selection before marking the new one.
 */
package com.garvotor.outsdk.pay.component;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Items in rows of a number of columns, built and styled by the listener; tapping one picks it.
 */
public class PaySelectorGrid extends LinearLayout {
	private String[] items = new String[0];
	private int selectedIndex = -1;
	private int columns = 1;
	private boolean separatorBorder = true;
	private PaySelectorListener listener;

	public PaySelectorGrid(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void setItems(String[] items) {
		this.items = items == null ? new String[0] : items;
		rebuild();
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		rebuild();
	}

	public void setColumns(int columns) {
		// Zero or a negative count becomes 1, which also keeps i % columns from dividing by zero.
		this.columns = Math.max(1, columns);
		rebuild();
	}

	public void setListener(PaySelectorListener listener) {
		this.listener = listener;
		rebuild();
	}

	/** Whether a 1px line separates the rows. */
	public void setSeparatorBorderEnable(boolean enable) {
		separatorBorder = enable;
		rebuild();
	}

	private void rebuild() {
		removeAllViews();
		if (listener == null) {
			return;
		}
		LinearLayout row = null;
		for (int i = 0; i < items.length; i++) {
			// A new row starts every columns items: 7 items in 3 columns give rows of 3, 3 and 1,
			// with a line before the second and third rows only.
			if (i % columns == 0) {
				if (row != null && separatorBorder) {
					View line = new View(getContext());
					line.setBackgroundColor(0xffdddddd);
					addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
				}
				row = new LinearLayout(getContext());
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			// convertView is always null, so the listener builds a fresh view each time.
			final View item = listener.createDenominationView(null, items[i], i);
			item.setSelected(i == selectedIndex);
			final int index = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pick(item, index);
				}
			});
			// Width 0 with weight 1 splits a row evenly among its items, so the items in a short
			// last row grow wider. The height is the item's own layout height when it has set one.
			row.addView(item, new LayoutParams(0, item.getLayoutParams() == null ? LayoutParams.WRAP_CONTENT
					: item.getLayoutParams().height, 1.0F));
		}
	}

	void pick(View item, int index) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Separator lines are plain Views and are skipped here.
			if (child instanceof LinearLayout) {
				LinearLayout row = (LinearLayout) child;
				for (int j = 0; j < row.getChildCount(); j++) {
					View other = row.getChildAt(j);
					if (other != item && !listener.styleGridItem(other)) {
						other.setSelected(false);
					}
				}
			}
		}
		selectedIndex = index;
		// selectedIndex is set before the listener runs, so a later rebuild keeps this pick even
		// when the listener returns true and does the styling itself.
		if (!listener.onDenominationSelected(item, items[index], index)) {
			item.setSelected(true);
		}
	}
}
