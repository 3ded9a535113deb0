package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

/**
 * A changed field of the form with the code typed: the error tip goes, and the field's clear
 * button shows while there is text to clear.
 */
class SmsTextWatcher implements TextWatcher {
    private final ResetPwdWithoutSmsCode owner;
    private final ImageView clearButton;

    SmsTextWatcher(ResetPwdWithoutSmsCode owner, ImageView clearButton) {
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
        owner.hideTip();
        clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
