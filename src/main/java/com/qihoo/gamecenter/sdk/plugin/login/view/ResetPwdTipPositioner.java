package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.View;
import android.widget.TextView;

/**
 * Shows a reset-password form's error tip once it is laid out.
 */
class ResetPwdTipPositioner implements Runnable {
    private final TextView tip;

    ResetPwdTipPositioner(View form, TextView tip) {
        this.tip = tip;
    }

    @Override
    public void run() {
        tip.setVisibility(View.VISIBLE);
    }
}
