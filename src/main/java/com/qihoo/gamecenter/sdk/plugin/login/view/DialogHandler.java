package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the set-password dialog's password hint numbered by the message (0 too long, 1 too short).
 */
class DialogHandler extends Handler {
    private final SetPasswordDialog owner;

    DialogHandler(SetPasswordDialog owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        SetPasswordDialog.displayTip(owner, SetPasswordDialog.hints[msg.what]);
    }
}
