package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

/**
 * A tap beside the inputs: the drop-down and the keyboard close.
 */
class DismissClickListener implements View.OnClickListener {
    private final LoginInputDialog owner;

    DismissClickListener(LoginInputDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.updateDropDown(false);
        ViewUtils.hideKeyboard(owner.activity);
    }
}
