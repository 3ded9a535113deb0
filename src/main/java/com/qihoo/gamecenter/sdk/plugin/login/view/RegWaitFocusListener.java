package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

/**
 * The SMS code field's focus: the keyboard closes when the field loses it.
 */
class RegWaitFocusListener implements View.OnFocusChangeListener {
    private final Activity activity;

    RegWaitFocusListener(RegWaitSmsCodeDialog owner, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            ViewUtils.hideSoftInput(activity);
        }
    }
}
