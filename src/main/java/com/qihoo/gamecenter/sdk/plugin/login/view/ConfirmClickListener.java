package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.View;

/**
 * The registered-number dialog's button: set the new password, or play by the number's token.
 */
class ConfirmClickListener implements View.OnClickListener {
    private final PhoneRegistedDialog owner;

    ConfirmClickListener(PhoneRegistedDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.resetPassword();
    }
}
