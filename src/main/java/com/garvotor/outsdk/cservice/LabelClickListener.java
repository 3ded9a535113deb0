/*
 * Forwards a click on a LoadButton part to the button's ButtonClickListener, and does nothing
 * while none is set.
 */
package com.garvotor.outsdk.cservice;

import android.view.View;

class LabelClickListener implements View.OnClickListener {
	private final LoadButton button;

	LabelClickListener(LoadButton button) {
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		if (button.buttonClickListener != null) {
			button.buttonClickListener.onBtnClick();
		}
	}
}
