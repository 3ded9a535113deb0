/*
 * Shows one error bubble at a time. Any current bubble is removed first, then the bubble is placed
 * at the target's offset within the content frame.
 */
package com.garvotor.outsdk.pay.view;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows the error bubble with the message just under the target field.
 */
final class ShowErrorRunnable implements Runnable {
	private final APayContainer container;
	private final View target;
	private final String message;

	ShowErrorRunnable(APayContainer container, View target, String message) {
		this.container = container;
		this.target = target;
		this.message = message;
	}

	@Override
	public void run() {
		container.removeHelperView();
		ViewHelper helper = container.viewHelper;
		helper.bubble.setText(message);
		int[] offset = new int[2];
		// The offset array starts at 0,0, and the helper fills in the target's x and y.
		APayContainer.addOffsetInContent(container, target, offset);
		// The top padding is the offset y plus the target's height, so the bubble starts at the
		// target's bottom edge. For example, y 300 and height 48 give 348.
		helper.helperView.setPadding(offset[0], offset[1] + target.getHeight(), 0, 0);
		container.contentLayout.addView(helper.helperView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}
}
