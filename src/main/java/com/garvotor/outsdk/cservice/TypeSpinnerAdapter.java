package com.garvotor.outsdk.cservice;

import android.widget.ArrayAdapter;

/** The contact types, in the order FeedBackLayout indexes them. */
class TypeSpinnerAdapter extends ArrayAdapter<String> {

	TypeSpinnerAdapter(FeedBackLayout owner) {
		super(owner.activity, android.R.layout.simple_spinner_item, owner.contactTypes);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
