package com.qihoo.gamecenter.sdk.plugin.login.view;

/**
 * One second of the re-fetch wait of the form with the code typed.
 */
class CountdownRunnable implements Runnable {
    private final ResetPwdWithoutSmsCode owner;

    CountdownRunnable(ResetPwdWithoutSmsCode owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.tickCountdown();
    }
}
