package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.View;

/**
 * The new password's clear button: the password and the tip go.
 */
class SetPwdClearListener implements View.OnClickListener {
    private final SetPasswordDialog owner;

    SetPwdClearListener(SetPasswordDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.passwordInput.setText("");
        owner.removeTip();
    }
}
