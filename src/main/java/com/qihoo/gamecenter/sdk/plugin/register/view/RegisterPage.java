package com.qihoo.gamecenter.sdk.plugin.register.view;

import android.view.View;

/**
 * A page of the registration screen's tabs.
 */
public interface RegisterPage {
	View getView();

	/** Back to an empty form, as when its tab is left. */
	void reset();
}
