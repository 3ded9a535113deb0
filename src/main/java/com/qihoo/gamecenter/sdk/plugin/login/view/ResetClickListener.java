package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.View;

import org.json.JSONObject;

/**
 * The buttons of the form with the code typed: re-fetch has the server text a new code and waits
 * again (a refusal shows at the code), start checks and sends the new password.
 */
class ResetClickListener implements View.OnClickListener {
    private final ResetPwdWithoutSmsCode owner;

    ResetClickListener(ResetPwdWithoutSmsCode owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (v == owner.refetchButton) {
            ResetPwdWithoutSmsCode.restartCountdown(owner);
            new Thread() {
                @Override
                public void run() {
                    final JSONObject reply = CheckAccountTask.sendCode(owner.activity, owner.loginAccount);
                    if (reply.optInt("errno", -1) != 0) {
                        owner.post(new Runnable() {
                            @Override
                            public void run() {
                                owner.showTip(ResetPwdWithoutSmsCode.getServerErrorMessage(reply.optInt("errno", -1), reply.optString("errmsg")),
                                        ViewId.RESET_PWD_SMSCODE_INPUT_ID.ordinal());
                            }
                        });
                    }
                }
            }.start();
        } else if (v == owner.startButton) {
            ResetPwdWithoutSmsCode.submitReset(owner);
        }
    }
}
