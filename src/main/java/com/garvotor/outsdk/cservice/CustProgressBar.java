package com.garvotor.outsdk.cservice;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;

/**
 * The loading indicator: the named image, turning once a second while it runs. Shown in a window,
 * it runs.
 */
public class CustProgressBar extends ImageView {

	public CustProgressBar(Context context, String png) {
		super(context);
		setImageDrawable(ResourceLoader.getInstance(context).getDrawable(png, null));
	}

	/** Shows the indicator and turns it. */
	public void start() {
		setVisibility(VISIBLE);
		RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		turn.setRepeatCount(Animation.INFINITE);
		turn.setDuration(1000);
		turn.setInterpolator(new LinearInterpolator());
		startAnimation(turn);
	}

	/** Stops turning and hides the indicator. */
	public void stop() {
		clearAnimation();
		setVisibility(INVISIBLE);
	}

	/** Back to the first turn's start, shown; it runs again once in a window. */
	public void reset() {
		clearAnimation();
		setVisibility(VISIBLE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (getVisibility() == VISIBLE) {
			start();
		}
	}
}
