package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's Done in the SMS code field: the same as the register button.
 */
class RegWaitEditorActionListener implements TextView.OnEditorActionListener {
    private final RegWaitSmsCodeDialog owner;

    RegWaitEditorActionListener(RegWaitSmsCodeDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        RegWaitSmsCodeDialog.register(owner);
        return true;
    }
}
