package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.View;

/**
 * The auto-login progress's switch-account button: back to the login input.
 */
class SwitchClickListener implements View.OnClickListener {
    private final AutoLoginProgress owner;

    SwitchClickListener(AutoLoginProgress owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.callback.onAction(2, null);
    }
}
