package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's Done in the new password field: the same as the confirm button.
 */
class PasswordEditorActionListener implements TextView.OnEditorActionListener {
    private final PhoneRegistedDialog owner;

    PasswordEditorActionListener(PhoneRegistedDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        owner.resetPassword();
        return true;
    }
}
