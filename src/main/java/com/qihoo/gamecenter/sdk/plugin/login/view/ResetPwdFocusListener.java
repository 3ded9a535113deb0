package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

/**
 * A field of a reset-password form taking the focus: the keyboard comes up for it.
 */
class ResetPwdFocusListener implements View.OnFocusChangeListener {
    private final Activity activity;

    ResetPwdFocusListener(View form, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ViewUtils.showKeyboard(activity, v);
        }
    }
}
