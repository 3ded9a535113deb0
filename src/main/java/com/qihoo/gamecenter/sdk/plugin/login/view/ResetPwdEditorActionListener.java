package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's Done in the new password of the form with the code filled in: the same as its
 * reset button.
 */
class ResetPwdEditorActionListener implements TextView.OnEditorActionListener {
    private final ResetPwdWithSmsCode owner;

    ResetPwdEditorActionListener(ResetPwdWithSmsCode owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        ResetPwdWithSmsCode.resetPassword(owner);
        return true;
    }
}
