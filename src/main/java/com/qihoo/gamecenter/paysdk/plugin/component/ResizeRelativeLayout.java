package com.qihoo.gamecenter.paysdk.plugin.component;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The login screen's root: it fills the window, which shrinks for the keyboard
 * (SOFT_INPUT_ADJUST_RESIZE).
 */
public class ResizeRelativeLayout extends RelativeLayout {
	public ResizeRelativeLayout(Context context) {
		super(context);
	}
}
