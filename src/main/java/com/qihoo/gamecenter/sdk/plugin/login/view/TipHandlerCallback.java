package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the registered-number dialog's password hint numbered by the message (0 too long, 1 too
 * short).
 */
class TipHandlerCallback extends Handler {
    private final PhoneRegistedDialog owner;

    TipHandlerCallback(PhoneRegistedDialog owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        owner.showTip(PhoneRegistedDialog.passwordErrors[msg.what]);
    }
}
