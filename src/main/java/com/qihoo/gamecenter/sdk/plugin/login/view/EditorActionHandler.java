package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's Done in the password or captcha field: the same as the login button.
 */
class EditorActionHandler implements TextView.OnEditorActionListener {
    private final LoginInputDialog owner;

    EditorActionHandler(LoginInputDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        owner.clickListener.onClick(owner.loginButton);
        return true;
    }
}
