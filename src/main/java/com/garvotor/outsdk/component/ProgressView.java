/*
 * Stacks a CustProgressBar over a white message line in a vertical, centred layout. start and stop
 * only pass through to the bar, so the message stays as last set while the indicator turns or
 * hides.
 */
package com.garvotor.outsdk.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.cservice.CustProgressBar;

/**
 * An overlay with a spinning indicator above a message, centred in whatever it covers.
 */
public class ProgressView extends LinearLayout {
	private CustProgressBar bar;
	private TextView message;

	public ProgressView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		bar = new CustProgressBar(context, "qihoo_loadingmotion.png");
		addView(bar);
		message = new TextView(context);
		message.setTextColor(Color.WHITE);
		addView(message);
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	/**
	 * The bar also starts itself when it is attached to a window while visible, so a freshly shown
	 * overlay turns without this call.
	 */
	public void start() {
		bar.start();
	}

	public void stop() {
		bar.stop();
	}
}
