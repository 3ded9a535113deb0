package com.qihoo.gamecenter.plugin.common.http;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a server error to the user.
 */
public class ErrorToastUtils {

    public static void showToast(Context context, String title, int errNo, String msg) {
        Toast.makeText(context, title + msg + "(" + errNo + ")", Toast.LENGTH_SHORT).show();
    }
}
