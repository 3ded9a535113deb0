package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.View;
import android.widget.AdapterView;

import com.qihoo.gamecenter.sdk.plugin.storage.TokenCache;

/**
 * A drop-down row picked: its account fills the inputs with its stored password, or logs in by
 * its token ("auto"), or asks for the password ("none"); the drop-down closes.
 */
class DropDownItemClickListener implements AdapterView.OnItemClickListener {
    private final LoginInputDialog owner;

    DropDownItemClickListener(LoginInputDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String name = (String) parent.getItemAtPosition(position);
        String pwd = owner.accountList.getPassword(name);
        if (pwd == null || pwd.length() < 32) {
            pwd = TokenCache.getInstance(owner.activity).getToken(name) != null ? "auto" : "none";
        }
        owner.pwdEditText.setText("");
        owner.pwdEncrypted = false;
        owner.fillStoredAccount(name, pwd);
        owner.updateDropDown(false);
    }
}
