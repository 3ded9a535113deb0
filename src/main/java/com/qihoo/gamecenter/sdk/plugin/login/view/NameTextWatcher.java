package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * A changed name: the tip goes, no stored account is ticked any more, and the clear button shows
 * while there is text to clear.
 */
class NameTextWatcher implements TextWatcher {
    private final LoginInputDialog owner;

    NameTextWatcher(LoginInputDialog owner) {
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
        if (owner.dropDownAdapter != null) {
            owner.clearAccountSelection();
        }
        owner.clearNameButton.setVisibility(s.length() > 0 && owner.nameEditText.hasFocus() ? View.VISIBLE : View.GONE);
    }
}
