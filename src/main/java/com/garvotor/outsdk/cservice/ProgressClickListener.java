package com.garvotor.outsdk.cservice;

/** A tap on the indicator counts as a tap on the label. */
class ProgressClickListener extends LabelClickListener {
	ProgressClickListener(LoadButton button) {
		super(button);
	}
}
