package com.garvotor.outsdk.pay.component;

import android.content.Context;
import android.widget.ScrollView;

/**
 * A scroll view that tells when its size changes, e.g. when the soft keyboard opens or closes.
 */
public class PayScrollView extends ScrollView {

	public interface OnSizeChangedListener {
		void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
	}

	private OnSizeChangedListener listener;

	public PayScrollView(Context context) {
		super(context);
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null) {
			listener.onSizeChanged(w, h, oldw, oldh);
		}
	}
}
