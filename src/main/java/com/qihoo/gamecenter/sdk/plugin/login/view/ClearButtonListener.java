package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.View;

/**
 * The new password's clear button (code filled in): the password and the error tip go.
 */
class ClearButtonListener implements View.OnClickListener {
    private final ResetPwdWithSmsCode owner;

    ClearButtonListener(ResetPwdWithSmsCode owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.mNewPwdEdit.setText("");
        owner.hideTip();
    }
}
