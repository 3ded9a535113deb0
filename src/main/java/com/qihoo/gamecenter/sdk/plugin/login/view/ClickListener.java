package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.View;

import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;

/**
 * The one-key dialog's taps: one-key login by this phone, weibo, another account (the login
 * input) and close (no login, to the host).
 */
class ClickListener implements View.OnClickListener {
    private final OneKeyLoginDlg owner;

    ClickListener(OneKeyLoginDlg owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (v == owner.onekeyButtonLayout) {
            owner.doOnekeyLogin();
        } else if (v == owner.weiboAccountView) {
            owner.doWeiboSsoLogin();
        } else if (v == owner.otherAccountView) {
            owner.loginFlow.changeState(2, null);
        } else if (v == owner.closeButton) {
            ((ActivityInitInterface) owner.activity).execCallback(null);
            owner.activity.finish();
        }
    }
}
