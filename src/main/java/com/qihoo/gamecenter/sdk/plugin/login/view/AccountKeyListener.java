package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * The delete key in the login input while the password field holds a stored password's
 * placeholder: the placeholder goes, and the password is typed anew. In the password field the
 * key is used up by that.
 */
class AccountKeyListener implements View.OnKeyListener {
    private final LoginInputDialog owner;

    AccountKeyListener(LoginInputDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN || owner.pwdEncrypted
                || owner.pwdEditText.length() == 0) {
            return false;
        }
        owner.pwdEditText.setText("");
        boolean edited = owner.markPwdEdited();
        return v == owner.pwdEditText && edited;
    }
}
