package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

/**
 * A changed account: the error tip goes, the first tip line is checked again, and the clear
 * button shows while there is text to clear.
 */
class AccountTextWatcher implements TextWatcher {
    private final FindPasswordInputDlg owner;
    private final ImageView clearButton;

    AccountTextWatcher(FindPasswordInputDlg owner, ImageView clearButton) {
        this.owner = owner;
        this.clearButton = clearButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.hideTip();
        owner.checkAccountState(owner.accountInput.hasFocus(), true);
        clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
