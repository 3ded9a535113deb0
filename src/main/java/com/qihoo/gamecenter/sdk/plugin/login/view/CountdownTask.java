/*
 * Each run advances the dialog's re-fetch countdown by one tick through tickCountdown; nothing
 * here reschedules it.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

/**
 * One second of the re-fetch countdown.
 */
class CountdownTask implements Runnable {
    private final RegWaitSmsCodeDialog owner;

    CountdownTask(RegWaitSmsCodeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.tickCountdown();
    }
}
