package com.garvotor.outsdk.cservice;

/** A tap on a LoadButton, on its label or its indicator. */
public interface ButtonClickListener {
	void onBtnClick();
}
