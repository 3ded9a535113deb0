package com.garvotor.outsdk.pay.view;

import com.qihoo.gamecenter.paysdk.plugin.accountBind.BindPhoneHelper;

/**
 * The user put off binding a phone: the success screen drops the prompt.
 */
final class BindPhoneChangeListener implements BindPhoneHelper.OnChangeListener {
	private final PaySuccessView owner;

	BindPhoneChangeListener(PaySuccessView owner) {
		this.owner = owner;
	}

	@Override
	public void onChange() {
		owner.hideBindPhone();
	}
}
