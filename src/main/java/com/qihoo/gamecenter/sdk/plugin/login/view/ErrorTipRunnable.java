package com.qihoo.gamecenter.sdk.plugin.login.view;

/**
 * Shows the server's error text kept in errorMsg.
 */
class ErrorTipRunnable implements Runnable {
    private final LoginInputDialog owner;

    ErrorTipRunnable(LoginInputDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showErrorTip(owner.errorMsg);
    }
}
