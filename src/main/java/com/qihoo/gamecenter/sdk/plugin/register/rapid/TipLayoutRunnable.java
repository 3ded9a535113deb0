/*
 * Positions the tip after it has been measured, since its height is only known then: sets its
 * margins in the layer, then shows it.
 */
package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

/** Once the tip is measured: it goes just above its row, and shows. */
final class TipLayoutRunnable implements Runnable {
	private final RegisterName name;
	private final int rowTop;
	private final TextView tip;
	private final FrameLayout layer;

	TipLayoutRunnable(RegisterName name, int rowTop, TextView tip, FrameLayout layer) {
		this.name = name;
		this.rowTop = rowTop;
		this.tip = tip;
		this.layer = layer;
	}

	@Override
	public void run() {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tip.getLayoutParams();
		// The tip's bottom meets rowTop, clamped at 0: for example, rowTop 30 with a 50-pixel tip
		// gives 0, not -20.
		params.topMargin = Math.max(0, rowTop - tip.getHeight());
		params.leftMargin = ViewUtils.dpToPx(name.activity, 16.0F);
		layer.updateViewLayout(tip, params);
		tip.setVisibility(View.VISIBLE);
	}
}
