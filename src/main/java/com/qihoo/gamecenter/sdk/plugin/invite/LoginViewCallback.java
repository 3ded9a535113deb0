package com.qihoo.gamecenter.sdk.plugin.invite;

import android.graphics.Bitmap;

/**
 * Where a captcha the server issued is shown: its image and the key the login sends back with
 * the code read from it.
 */
public interface LoginViewCallback {
    void onCaptcha(Bitmap image, String key);
}
