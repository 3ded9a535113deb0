/*
 * Clears the name field through the dialog, then empties the password, so no password stays beside
 * an empty name.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.View;

/**
 * The name's clear button: name and password go.
 */
class ClearNameClickListener implements View.OnClickListener {
    private final LoginInputDialog owner;

    ClearNameClickListener(LoginInputDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.clearNameInput();
        owner.pwdEditText.setText("");
    }
}
