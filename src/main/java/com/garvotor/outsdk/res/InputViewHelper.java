package com.garvotor.outsdk.res;

import android.widget.EditText;

/**
 * Formats card number fields: their digits show in groups of four.
 */
public final class InputViewHelper {
	public void setSpacing(EditText editText) {
		editText.addTextChangedListener(new SpacingTextWatcher(this, editText));
	}
}
