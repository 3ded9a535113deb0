/*
 * Removes the SMS code step's tip whenever the code field changes; the other two TextWatcher hooks
 * do nothing.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A changed SMS code: the tip goes.
 */
class RegWaitTextWatcher implements TextWatcher {
    private final RegWaitSmsCodeDialog owner;

    RegWaitTextWatcher(RegWaitSmsCodeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs after every edit, deletions included.
        owner.hideTip();
    }
}
