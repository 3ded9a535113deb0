package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.graphics.Bitmap;
import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.invite.LoginViewCallback;

/**
 * Shows the captcha the server asked for in the login input's code row; its key goes with the
 * next login.
 */
class ViewCallbackImpl implements LoginViewCallback {
    private final LoginInputDialog owner;

    ViewCallbackImpl(LoginInputDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCaptcha(Bitmap image, String key) {
        owner.pendingCode = key;
        owner.securityCodeImage.setImageBitmap(image);
        owner.securityCodeEditText.setText("");
        owner.securityCodeLayout.setVisibility(View.VISIBLE);
    }
}
