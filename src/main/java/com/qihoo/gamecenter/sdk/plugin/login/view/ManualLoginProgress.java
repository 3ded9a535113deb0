/*
 * Full-screen translucent overlay that centers a 320dp ProgressView with a status text. show
 * starts it and hide stops it, and a flag records which of the two ran last.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qihoo.gamecenter.sdk.plugin.pay.view.ProgressView;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

public class ManualLoginProgress extends RelativeLayout implements Hideable {

	/**
	 * Set by show and cleared by hide. It starts false even though a new view is visible by
	 * default.
	 */
	private boolean showing;

	private ProgressView progressView;

	public ManualLoginProgress(Context context, String viewTips) {
		super(context);
		this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		this.setBackgroundColor(Color.argb(80, 40, 40, 40));
		this.setGravity(Gravity.CENTER);
		// Being clickable, the overlay consumes taps, so views under it cannot be pressed while it
		// is shown.
		this.setClickable(true);
		progressView = new ProgressView(context, viewTips);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtils.dipToPx(context, 320.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
		progressView.setLayoutParams(params);
		this.addView(progressView);
		showing = false;
	}

	@Override
	public final void hide() {
		this.setVisibility(View.GONE);
		progressView.stopProgress();
		showing = false;
	}

	public final void show(String viewTips) {
		progressView.startProgress();
		progressView.setViewTips(viewTips);
		this.setVisibility(View.VISIBLE);
		showing = true;
	}

	public final boolean isShowing() {
		return showing;
	}
	
}
