package com.qihoo.gamecenter.sdk.plugin.account;

import android.content.Context;

import com.qihoo.gamecenter.paysdk.plugin.utils.ViewUtil;

/**
 * The device the login runs on. LoginManager hands it the context.
 */
public class LoginEnvironment {
    private static Context context;

    static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** This device's login key, from its id and its SIM's; "" when they cannot be read. */
    public static String getDeviceKey() {
        return context == null ? "" : ViewUtil.getLoginDeviceId(context);
    }
}
