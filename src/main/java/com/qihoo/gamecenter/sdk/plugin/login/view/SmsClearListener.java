package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.View;

/**
 * The typed code's clear button: the code and the error tip go.
 */
class SmsClearListener implements View.OnClickListener {
    private final ResetPwdWithoutSmsCode owner;

    SmsClearListener(ResetPwdWithoutSmsCode owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.smsCodeInput.setText("");
        owner.hideTip();
    }
}
