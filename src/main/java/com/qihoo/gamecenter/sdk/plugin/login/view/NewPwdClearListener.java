package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.View;

/**
 * The new password's clear button (code typed): the password and the error tip go.
 */
class NewPwdClearListener implements View.OnClickListener {
    private final ResetPwdWithoutSmsCode owner;

    NewPwdClearListener(ResetPwdWithoutSmsCode owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.newPwdInput.setText("");
        owner.hideTip();
    }
}
