package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;

/**
 * A changed new password: the tip goes, the clear button shows while there is text, and the
 * button says whether it resets the password before the game starts.
 */
class PasswordInputWatcher implements TextWatcher {
    private final PhoneRegistedDialog owner;
    private final ImageView clearButton;

    PasswordInputWatcher(PhoneRegistedDialog owner, ImageView clearButton) {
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
        owner.confirmButton.setText(StringResolver.getString(s.length() > 0 ? UiStringKey.reg_resetpwd_start_game
                : UiStringKey.reg_start_game));
    }
}
