package com.garvotor.outsdk.pay.view;

import android.graphics.Rect;
import android.view.View;

import com.garvotor.outsdk.pay.component.PayScrollView;

/**
 * When the soft keyboard opens or closes, drops the error bubble (its place has moved) and keeps
 * the focused field in sight, or goes back to the top once the keyboard has closed.
 */
final class ScrollSizeListener implements PayScrollView.OnSizeChangedListener {
	private final APayContainer container;

	ScrollSizeListener(APayContainer container) {
		this.container = container;
	}

	@Override
	public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		container.removeHelperView();
		View focused = container.findFocus();
		if (height < oldHeight && focused != null) {
			focused.requestRectangleOnScreen(new Rect(0, 0, focused.getWidth(), focused.getHeight()));
		} else if (height > oldHeight && oldHeight > 0 && !container.isFullscreen()) {
			container.scrollToTop();
		}
	}
}
