package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.View;

/**
 * The password field's focus: kept for the next show, with the field's icons.
 */
class PwdFocusListener implements View.OnFocusChangeListener {
    private final LoginInputDialog owner;

    PwdFocusListener(LoginInputDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            owner.focusIndex = 2;
        }
        owner.onPwdFocusChanged(hasFocus);
    }
}
