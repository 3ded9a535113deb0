package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.view.View;

import com.qihoo.gamecenter.paysdk.plugin.login.view.ClickSpan;

/**
 * The second choice's link: registration by user name, in the host's activity.
 */
class SpanClickHandler extends ClickSpan {
    private final UseOtherPhoneNumRegDialog owner;

    SpanClickHandler(UseOtherPhoneNumRegDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View widget) {
        owner.startBindActivity();
    }
}
