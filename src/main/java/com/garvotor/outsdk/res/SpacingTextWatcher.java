package com.garvotor.outsdk.res;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Groups the entered characters in blocks of four separated by a space and
 * keeps the cursor at a sensible position after reformatting.
 */
final class SpacingTextWatcher implements TextWatcher {
    final InputViewHelper helper;
    final EditText editText;
    private int previousStart;

    SpacingTextWatcher(InputViewHelper owner, EditText editText) {
        this.helper = owner;
        this.editText = editText;
        this.previousStart = 0;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        int shift;
        // Detach first, because setText below would otherwise re-enter this method without end. It
        // is re-attached on the last line.
        this.editText.removeTextChangedListener(this);
        int cursorPosition = this.editText.getSelectionStart();
        StringBuilder grouped = new StringBuilder();
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) != ' ') {
                if (count % 4 == 0 && count > 0) {
                    grouped.append(" ");
                }
                grouped.append(s.charAt(i));
                count++;
            }
        }
        String formatted = grouped.toString();
        this.editText.setText(formatted);
        // Shift the cursor past inserted spaces. Typing "5" after "1234" gives cursor 5 in "1234
        // 5", so it moves +1 to 6. Deleting "5" from "1234 5" leaves start == cursor 5, so it
        // moves -1 to 4. A space typed after "1234" is dropped, so the cursor stays within the text.
        if (cursorPosition == 0) {
            shift = 0;
        } else if (cursorPosition == formatted.length()) {
            shift = formatted.length() - s.length();
        } else if (cursorPosition % 5 == 0) {
            shift = this.previousStart == cursorPosition ? -1 : 1;
        } else {
            shift = 0;
        }
        this.editText.setSelection(Math.min(cursorPosition + shift, formatted.length()));
        this.editText.addTextChangedListener(this);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        this.previousStart = start;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
