package com.qihoo.gamecenter.sdk.plugin.invite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.plugin.utils.Logger;
import com.qihoo.gamecenter.sdk.plugin.utils.UrlBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches a new captcha from the account server, off the UI thread, for a login or registration
 * the server asked to show one; its image (a base64 PNG) and key go to the callback on the UI
 * thread. No captcha, no call.
 */
public class LoginErrorDialog {
    private final Activity activity;

    public LoginErrorDialog(Activity activity, Intent intent) {
        this.activity = activity;
    }

    public void show(final LoginViewCallback callback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("method", "CommonAccount.getCaptcha");
                    String reply = HttpServerAgentImpl.getInstance(activity).doGetCaptcha(
                            UrlBuilder.buildUrl(activity, params, null));
                    JSONObject data = new JSONObject(reply).getJSONObject("content").getJSONObject("data");
                    byte[] png = Base64.decode(data.getString("captcha"), Base64.DEFAULT);
                    final Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
                    final String key = data.getString("sc");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCaptcha(image, key);
                        }
                    });
                } catch (Exception e) {
                    Logger.error("LoginErrorDialog", "no captcha", e);
                }
            }
        }.start();
    }
}
