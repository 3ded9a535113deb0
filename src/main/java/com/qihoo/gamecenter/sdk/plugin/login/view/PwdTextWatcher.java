package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * A changed password: the tip goes, text in the field is a password to send (a stored one's
 * placeholder is marked back by fillStoredAccount), and the clear button shows while there is text.
 */
class PwdTextWatcher implements TextWatcher {
    private final LoginInputDialog owner;

    PwdTextWatcher(LoginInputDialog owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.hideInputTip();
        if (s.length() > 0) {
            owner.markPwdEdited();
        }
        owner.clearPwdButton.setVisibility(s.length() > 0 && owner.pwdEditText.hasFocus() ? View.VISIBLE : View.GONE);
    }
}
