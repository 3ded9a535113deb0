package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

/**
 * The account field's focus: the first tip line follows it, and the keyboard comes up with it.
 */
class AccountFocusListener implements View.OnFocusChangeListener {
    private final FindPasswordInputDlg owner;
    private final Activity activity;

    AccountFocusListener(FindPasswordInputDlg owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        FindPasswordInputDlg.updateAccountState(owner, hasFocus);
        if (hasFocus) {
            ViewUtils.showKeyboard(activity, v);
        }
    }
}
