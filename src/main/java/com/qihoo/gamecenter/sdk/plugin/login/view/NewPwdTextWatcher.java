package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.widget.ImageView;

/** A changed new password (code typed): as a changed code, with the password's clear button. */
class NewPwdTextWatcher extends SmsTextWatcher {
    NewPwdTextWatcher(ResetPwdWithoutSmsCode owner, ImageView clearButton) {
        super(owner, clearButton);
    }
}
