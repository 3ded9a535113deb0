/*
 * Shows toasts placed by a gravity with no offset; every overload ends in the four-argument show,
 * and show2Bottom puts a short toast at the bottom centre.
 */
package com.qihoo.gamecenter.plugin.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String text, int duration, int gravity) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static void show(Context context, String text, int gravity) {
        show(context, text, Toast.LENGTH_SHORT, gravity);
    }

    public static void show2Bottom(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }
}
