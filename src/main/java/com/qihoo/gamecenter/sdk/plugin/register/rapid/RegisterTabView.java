/*
 * setTabs rebuilds both rows from the items: one equal-width header and one page per item, in the
 * same order, so index i names header child i, page i and items[i]. select shows one page, hides
 * the rest, and swaps each header between its item's two background images. It resets the page
 * being left. selected starts at -1, so the first select has nothing to reset.
 */
package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

/**
 * The registration screen's tabs: a row of headers over the selected tab's page. Tapping a
 * header shows its page; the page left is reset.
 */
class RegisterTabView extends LinearLayout {
	private final String skinKey;
	private final LinearLayout headers;
	private final FrameLayout pages;
	TabItem[] items;
	/**
	 * -1 means no tab is shown yet, and select treats it as nothing to reset.
	 */
	private int selected = -1;

	RegisterTabView(Context context, String skinKey) {
		super(context);
		this.skinKey = skinKey;
		setOrientation(VERTICAL);
		headers = new LinearLayout(context);
		addView(headers, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(context, 45.0F)));
		pages = new FrameLayout(context);
		addView(pages, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	void setTabs(TabItem[] tabItems, int selectedIndex) {
		items = tabItems;
		headers.removeAllViews();
		pages.removeAllViews();
		for (int i = 0; i < tabItems.length; i++) {
			final int index = i;
			TextView header = new TextView(getContext());
			header.setText(tabItems[i].title);
			header.setGravity(Gravity.CENTER);
			header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
			header.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index);
				}
			});
			// Width 0 with weight 1 splits the row evenly; with three tabs, each header takes a
			// third.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1.0F;
			headers.addView(header, params);
			pages.addView(tabItems[i].view.getView());
		}
		// Forced back to -1 because items has already been replaced. Without this, select would
		// reset the page at the old index in the new array, and would skip the work entirely if
		// selectedIndex equalled the old index.
		selected = -1;
		select(selectedIndex);
	}

	void select(int index) {
		// Tapping the tab already shown does nothing, so its page is not reset.
		if (index == selected) {
			return;
		}
		if (selected >= 0) {
			items[selected].view.reset();
		}
		selected = index;
		ResourceLoader loader = ResourceLoader.getInstance(getContext());
		for (int i = 0; i < items.length; i++) {
			TextView header = (TextView) headers.getChildAt(i);
			// backgrounds[1] is used for the selected header and backgrounds[0] for the others, so
			// every item needs at least two image names.
			loader.setBackground(header, items[i].backgrounds[i == index ? 1 : 0], skinKey);
			header.setTextColor(i == index ? Color.BLACK : Color.GRAY);
			items[i].view.getView().setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
	}
}
