package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;

/** The new password's field (code typed) taking the focus: the keyboard comes up for it. */
class NewPwdFocusListener extends ResetPwdFocusListener {
    NewPwdFocusListener(ResetPwdWithoutSmsCode form, Activity activity) {
        super(form, activity);
    }
}
