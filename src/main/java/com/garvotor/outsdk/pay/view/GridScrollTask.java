package com.garvotor.outsdk.pay.view;

import android.view.View;

/**
 * Scrolls the denomination list to the chosen face value.
 */
final class GridScrollTask implements Runnable {
	private final PayUnFixContainer container;

	GridScrollTask(PayUnFixContainer container) {
		this.container = container;
	}

	@Override
	public void run() {
		View row = container.selectorGrid.getChildAt(container.selectedIndex);
		container.gridScroll.scrollTo(0, row == null ? 0 : row.getTop());
	}
}
