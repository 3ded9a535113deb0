/*
 * Keeps the other-number registration dialog's phone field in step with its edits: only
 * afterTextChanged acts, removing the owner's tip and switching the clear button.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

/**
 * A changed phone number: the tip goes, and the clear button shows while there is text.
 */
class PhoneNumberWatcher implements TextWatcher {
    private final UseOtherPhoneNumRegDialog owner;
    private final ImageView clearButton;

    PhoneNumberWatcher(UseOtherPhoneNumRegDialog owner, ImageView clearButton) {
        this.owner = owner;
        this.clearButton = clearButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit, deletions included, drops the tip, so an error about the old number does not
        // stay over the new one.
        owner.removeTip();
        // A length of 0, as after the clear button, gives GONE so the button takes no room; one
        // character or more gives VISIBLE.
        clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
