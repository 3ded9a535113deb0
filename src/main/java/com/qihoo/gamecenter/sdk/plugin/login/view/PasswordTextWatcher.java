package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;

/**
 * A changed new password: the tip goes, the clear button shows while there is text, and the
 * button says whether it sets the password before the game starts.
 */
class PasswordTextWatcher implements TextWatcher {
    private final SetPasswordDialog owner;
    private final ImageView clearButton;

    PasswordTextWatcher(SetPasswordDialog owner, ImageView clearButton) {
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
        owner.removeTip();
        clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        owner.submitButton.setText(StringResolver.getString(s.length() > 0 ? UiStringKey.reg_setpwd_start_game
                : UiStringKey.reg_start_game));
    }
}
