package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.View;

import com.qihoo.gamecenter.paysdk.plugin.login.view.ClickSpan;

/**
 * The register links of the find-password form: registration opens with the typed account as
 * the name to register.
 */
class AgreementClickSpan extends ClickSpan {
    private final FindPasswordInputDlg owner;

    AgreementClickSpan(FindPasswordInputDlg owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View widget) {
        FindPasswordInputDlg.startRegister(owner, owner.accountInput.getText().toString());
    }
}
