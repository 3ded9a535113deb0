package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.View;
import android.widget.TextView;

/**
 * Shows the registered-number dialog's tip once it is laid out above the password row.
 */
class TipPositionRunnable implements Runnable {
    private final TextView tip;

    TipPositionRunnable(PhoneRegistedDialog owner, TextView tip) {
        this.tip = tip;
    }

    @Override
    public void run() {
        tip.setVisibility(View.VISIBLE);
    }
}
