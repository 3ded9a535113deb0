package com.garvotor.outsdk.res;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Groups the entered characters in blocks of four separated by a space and
 * keeps the cursor at a sensible position after reformatting.
 */
final class SpacingTextWatcher implements TextWatcher {
    final InputViewHelper outer;
    final EditText editText;
    private int previousStart;

    SpacingTextWatcher(InputViewHelper owner, EditText editText) {
        this.outer = owner;
        this.editText = editText;
        this.previousStart = 0;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        int length;
        // Detach first, because setText below would otherwise re-enter this method without end. It
        // is re-attached on the last line.
        this.editText.removeTextChangedListener(this);
        int cursorPosition = this.editText.getSelectionStart();
        StringBuilder iSB = new StringBuilder();
        int m = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) != ' ') {
                if (m % 4 == 0 && m > 0) {
                    iSB.append(" ");
                }
                iSB.append(s.charAt(i));
                m++;
            }
        }
        String tempStr = iSB.toString();
        this.editText.setText(tempStr);
        // Shift the cursor past inserted spaces. Typing "5" after "1234" gives cursor 5 in "1234
        // 5", so it moves +1 to 6. Deleting "5" from "1234 5" leaves start == cursor 5, so it
        // moves -1 to 4. A space typed after "1234" is dropped, so the cursor stays within the text.
        if (cursorPosition == 0) {
            length = 0;
        } else if (cursorPosition == tempStr.length()) {
            length = tempStr.length() - s.length();
        } else if (cursorPosition % 5 == 0) {
            length = this.previousStart == cursorPosition ? -1 : 1;
        } else {
            length = 0;
        }
        this.editText.setSelection(Math.min(cursorPosition + length, tempStr.length()));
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
