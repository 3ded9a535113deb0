package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.View;

/**
 * The phone number's clear button: the number and the tip go.
 */
class ClearClickHandler implements View.OnClickListener {
    private final UseOtherPhoneNumRegDialog owner;

    ClearClickHandler(UseOtherPhoneNumRegDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.phoneInput.setText("");
        owner.removeTip();
    }
}
