package com.qihoo.gamecenter.paysdk.plugin.login.view;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * The movement method that makes a text's ClickSpans react to taps.
 */
public class LinkMethodHolder {

	public static MovementMethod getInstance() {
		return LinkMovementMethod.getInstance();
	}
}
