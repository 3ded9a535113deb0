package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.widget.TextView;

/** Shows the error tip of the form with the code typed once it is laid out. */
class TipShowRunnable extends ResetPwdTipPositioner {
    TipShowRunnable(ResetPwdWithoutSmsCode form, TextView tip) {
        super(form, tip);
    }
}
