package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.View;

/**
 * The captcha field's focus: kept for the next show; the clear buttons go.
 */
class SecurityCodeFocusListener implements View.OnFocusChangeListener {
    private final LoginInputDialog owner;

    SecurityCodeFocusListener(LoginInputDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            owner.focusIndex = 3;
        }
        if (hasFocus) {
            owner.hideClearButtons();
        }
    }
}
