package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.View;

/**
 * The set-password dialog's button: the new password, or play with the temporary one.
 */
class SubmitClickListener implements View.OnClickListener {
    private final SetPasswordDialog owner;

    SubmitClickListener(SetPasswordDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SetPasswordDialog.submit(owner);
    }
}
