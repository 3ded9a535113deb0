/*
 * Builds a four-field credit card form in key order and checks the fields' format in that same
 * order. It stops at the first field that fails, so the caller gets that view to focus and its
 * message to show. setValue and clear skip fields not yet built, while getValue, getInputView and
 * validate assume buildLayout has run.
 */
package com.garvotor.outsdk.pay.component;

import android.content.Context;
import android.text.InputType;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garvotor.outsdk.res.InputViewHelper;
import com.qihoo.gamecenter.paysdk.plugin.utils.ViewUtil;

/**
 * The form for a new credit card: number (in groups of four), valid date (MMYY), CVV and the
 * phone the bank knows.
 */
public class PayCreditCardInputor extends APayWidget {
	public static final int KEY_CARD_NUMBER = 0;
	public static final int KEY_VALID_DATE = 1;
	public static final int KEY_CVV = 2;
	public static final int KEY_PHONE = 3;

	private final EditText[] fields = new EditText[4];

	public PayCreditCardInputor(Context context) {
		super(context);
	}

	@Override
	public void buildLayout(int mode) {
		LinearLayout form = addForm();
		fields[KEY_CARD_NUMBER] = addField(form, mode, "\u5361\u53f7", "\u4fe1\u7528\u5361\u5361\u53f7",
				InputType.TYPE_CLASS_NUMBER);
		new InputViewHelper().setSpacing(fields[KEY_CARD_NUMBER]);
		fields[KEY_VALID_DATE] = addField(form, mode, "\u6709\u6548\u671f", "\u6708\u5e74\uff0c\u5982 0928",
				InputType.TYPE_CLASS_NUMBER);
		fields[KEY_CVV] = addField(form, mode, "CVV", "\u5361\u80cc\u9762\u540e\u4e09\u4f4d",
				InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		fields[KEY_PHONE] = addField(form, mode, "\u624b\u673a\u53f7", "\u94f6\u884c\u9884\u7559\u624b\u673a\u53f7",
				InputType.TYPE_CLASS_PHONE);
	}

	public String getValue(int key) {
		return textOf(fields[key]);
	}

	public void setValue(int key, String value) {
		if (fields[key] != null) {
			fields[key].setText(value);
		}
	}

	public View getInputView(int key) {
		return fields[key];
	}

	/** The first wrong field and what is wrong with it; null when all are right. */
	public Pair<View, String> validate() {
		// Spaces are dropped before the length check, so "4111 1111 1111 1111" counts as 16 digits
		// and passes \d{13,19}.
		String number = getValue(KEY_CARD_NUMBER).replace(" ", "");
		String date = getValue(KEY_VALID_DATE);
		if (!number.matches("\\d{13,19}")) {
			return new Pair<View, String>(fields[KEY_CARD_NUMBER], "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u4fe1\u7528\u5361\u5361\u53f7");
		}
		// The month must be 01 to 12, followed by any two year digits: "0928" passes, while "1328"
		// and "928" fail. The date is not compared with the current date.
		if (!date.matches("(0[1-9]|1[0-2])\\d\\d")) {
			return new Pair<View, String>(fields[KEY_VALID_DATE], "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u6709\u6548\u671f");
		}
		// The CVV must be exactly three digits and is not trimmed, so a trailing space fails.
		if (!getValue(KEY_CVV).matches("\\d{3}")) {
			return new Pair<View, String>(fields[KEY_CVV], "\u8bf7\u8f93\u5165\u5361\u80cc\u9762\u540e\u4e09\u4f4d");
		}
		if (!ViewUtil.isPhoneNumber(getValue(KEY_PHONE))) {
			return new Pair<View, String>(fields[KEY_PHONE], "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
		}
		return null;
	}

	public void clear() {
		for (EditText field : fields) {
			if (field != null) {
				field.setText("");
			}
		}
	}
}
