package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's Done in the new password of the form with the code typed: the same as its start
 * button.
 */
class NewPwdEditorListener implements TextView.OnEditorActionListener {
    private final ResetPwdWithoutSmsCode owner;

    NewPwdEditorListener(ResetPwdWithoutSmsCode owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        ResetPwdWithoutSmsCode.submitReset(owner);
        return true;
    }
}
