/*
 * Forwards a drop-down row's delete tap, with the row's account name, to the row's delete
 * callback.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.View;

/**
 * A drop-down row's delete icon: deletes the row's account.
 */
class OperationListener implements View.OnClickListener {
    private final DropDownItemView owner;

    OperationListener(DropDownItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // With no callback set, the tap does nothing.
        if (owner.deleteCallback != null) {
            owner.deleteCallback.onDelete(owner.accountName);
        }
    }
}
