/*
 * Builds a two-field prepaid card form and reports the first empty field. buildLayout must run
 * first: it fills the fields array by the KEY_ constants, which getValue and validate then read by
 * index.
 */
package com.garvotor.outsdk.pay.component;

import android.content.Context;
import android.text.InputType;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garvotor.outsdk.res.InputViewHelper;

/**
 * The form for a prepaid card: number (in groups of four) and password.
 */
public class PayCardInfoInputor extends APayWidget {
	/**
	 * These two values index the fields array; getValue given any other key throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int KEY_CARD_NUMBER = 0;
	public static final int KEY_PASSWORD = 1;

	private final EditText[] fields = new EditText[2];

	public PayCardInfoInputor(Context context) {
		super(context);
	}

	@Override
	public void buildLayout(int mode) {
		LinearLayout form = addForm();
		fields[KEY_CARD_NUMBER] = addField(form, mode, "\u5361\u53f7", "\u8bf7\u8f93\u5165\u5145\u503c\u5361\u5361\u53f7",
				InputType.TYPE_CLASS_NUMBER);
		new InputViewHelper().setSpacing(fields[KEY_CARD_NUMBER]);
		fields[KEY_PASSWORD] = addField(form, mode, "\u5bc6\u7801", "\u8bf7\u8f93\u5165\u5145\u503c\u5361\u5bc6\u7801",
				InputType.TYPE_CLASS_NUMBER);
	}

	public String getValue(int key) {
		return textOf(fields[key]);
	}

	/** The first empty field and what it lacks; null when both are filled. */
	public Pair<View, String> validate() {
		// Trimming makes a field of only spaces count as empty. The card number is checked first,
		// so when both are empty the card number field is the one reported.
		if (getValue(KEY_CARD_NUMBER).trim().length() == 0) {
			return new Pair<View, String>(fields[KEY_CARD_NUMBER], "\u8bf7\u8f93\u5165\u5145\u503c\u5361\u5361\u53f7");
		}
		if (getValue(KEY_PASSWORD).trim().length() == 0) {
			return new Pair<View, String>(fields[KEY_PASSWORD], "\u8bf7\u8f93\u5165\u5145\u503c\u5361\u5bc6\u7801");
		}
		return null;
	}
}
