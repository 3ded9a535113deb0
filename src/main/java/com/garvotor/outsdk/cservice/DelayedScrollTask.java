package com.garvotor.outsdk.cservice;

import android.view.View;

/** Brings the problem field into view, focused, with the cursor after its text. */
class DelayedScrollTask implements Runnable {
	private final FeedBackLayout owner;

	DelayedScrollTask(FeedBackLayout owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// the ScrollView is the field's grandparent
		View scroll = (View) owner.problemEdit.getParent().getParent();
		scroll.scrollTo(0, 0);
		owner.problemEdit.requestFocus();
		owner.problemEdit.setSelection(owner.problemEdit.length());
	}
}
