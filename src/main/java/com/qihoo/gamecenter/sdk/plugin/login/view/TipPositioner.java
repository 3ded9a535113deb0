package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.View;
import android.widget.TextView;

/**
 * Shows the SMS code step's tip once it is laid out over the input row.
 */
class TipPositioner implements Runnable {
    private final TextView tip;

    TipPositioner(RegWaitSmsCodeDialog owner, TextView tip) {
        this.tip = tip;
    }

    @Override
    public void run() {
        tip.setVisibility(View.VISIBLE);
    }
}
