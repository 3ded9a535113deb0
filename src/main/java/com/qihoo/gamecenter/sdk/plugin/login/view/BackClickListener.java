package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.View;

/**
 * The find-password form's two buttons: the submit button checks the account and sends it, the
 * back arrow goes back to the login input.
 */
class BackClickListener implements View.OnClickListener {
    private final FindPasswordInputDlg owner;

    BackClickListener(FindPasswordInputDlg owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (v == owner.submitButton) {
            FindPasswordInputDlg.checkAndSubmit(owner);
        } else if (v == owner.backButton) {
            owner.callback.onResult(2, null);
        }
    }
}
