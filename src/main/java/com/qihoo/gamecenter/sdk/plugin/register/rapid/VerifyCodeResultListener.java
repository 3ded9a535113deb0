package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import android.graphics.Bitmap;

import com.qihoo.gamecenter.sdk.plugin.invite.LoginViewCallback;

/** A captcha fetched: its image shows, its key goes with the next registration. */
final class VerifyCodeResultListener implements LoginViewCallback {
	private final RegisterName name;

	VerifyCodeResultListener(RegisterName name) {
		this.name = name;
	}

	@Override
	public void onCaptcha(Bitmap image, String key) {
		name.captchaKey = key;
		name.verifyImage.setImageBitmap(image);
		RegisterName.enableVerifyCode(name);
		name.updateImeOptions();
	}
}
