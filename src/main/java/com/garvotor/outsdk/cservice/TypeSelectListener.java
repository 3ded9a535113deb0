package com.garvotor.outsdk.cservice;

import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;

/**
 * A contact type picked: its hint and keyboard (text for e-mail, digits else), and the
 * remembered contact back when it is the remembered type.
 */
class TypeSelectListener implements AdapterView.OnItemSelectedListener {
	private final FeedBackLayout owner;

	TypeSelectListener(FeedBackLayout owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		owner.contactEdit.setHint(owner.hints[position]);
		owner.contactEdit.setInputType(position == 4 ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS : 130 | 16);
		if (position == owner.lastSelectedIndex) {
			owner.contactEdit.setText(owner.lastContactInput);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
