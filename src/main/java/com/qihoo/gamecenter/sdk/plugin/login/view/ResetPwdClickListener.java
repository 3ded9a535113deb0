package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.View;

/**
 * The reset button of the form with the code filled in: the new password is checked and sent.
 */
class ResetPwdClickListener implements View.OnClickListener {
    private final ResetPwdWithSmsCode owner;

    ResetPwdClickListener(ResetPwdWithSmsCode owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ResetPwdWithSmsCode.resetPassword(owner);
    }
}
