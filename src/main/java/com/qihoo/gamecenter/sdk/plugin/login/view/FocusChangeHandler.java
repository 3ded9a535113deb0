package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

/**
 * The phone number field's focus: the keyboard closes when the field loses it.
 */
class FocusChangeHandler implements View.OnFocusChangeListener {
    private final Activity activity;

    FocusChangeHandler(UseOtherPhoneNumRegDialog owner, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            ViewUtils.hideSoftInput(activity);
        }
    }
}
