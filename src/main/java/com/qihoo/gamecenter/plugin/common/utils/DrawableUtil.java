package com.qihoo.gamecenter.plugin.common.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

/**
 * Makes an activity's window see-through, so a plug-in screen shows over the game.
 */
public class DrawableUtil {
	public static void setBackground(Activity activity) {
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}
}
