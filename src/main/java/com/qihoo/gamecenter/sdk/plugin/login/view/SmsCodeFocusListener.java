package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;

/** The typed code's field taking the focus: the keyboard comes up for it. */
class SmsCodeFocusListener extends ResetPwdFocusListener {
    SmsCodeFocusListener(ResetPwdWithoutSmsCode form, Activity activity) {
        super(form, activity);
    }
}
