package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.View;

/**
 * The name field's focus: kept for the next show, with the field's icons.
 */
class NameFocusListener implements View.OnFocusChangeListener {
    private final LoginInputDialog owner;

    NameFocusListener(LoginInputDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            owner.focusIndex = 1;
        }
        owner.onNameFocusChanged(hasFocus);
    }
}
