package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.View;
import android.widget.TextView;

/**
 * Shows the phone number's tip once it is laid out over the input box.
 */
class PhoneTipShowRunnable implements Runnable {
    private final TextView tip;

    PhoneTipShowRunnable(UseOtherPhoneNumRegDialog owner, TextView tip) {
        this.tip = tip;
    }

    @Override
    public void run() {
        tip.setVisibility(View.VISIBLE);
    }
}
