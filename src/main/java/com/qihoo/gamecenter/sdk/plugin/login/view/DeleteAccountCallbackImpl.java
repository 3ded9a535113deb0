package com.qihoo.gamecenter.sdk.plugin.login.view;

import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboAccountStore;

/**
 * A drop-down row's delete: the account is forgotten, with its weibo authorization if it has one.
 */
class DeleteAccountCallbackImpl implements DeleteAccountCallback {
    private final LoginInputDialog owner;

    DeleteAccountCallbackImpl(LoginInputDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDelete(String accountName) {
        owner.deleteWeiboAccount(WeiboAccountStore.find(owner.activity, accountName) != null, accountName);
    }
}
