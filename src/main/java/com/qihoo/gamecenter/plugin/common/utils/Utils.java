package com.qihoo.gamecenter.plugin.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.qihoo.gamecenter.paysdk.plugin.utils.ViewUtil;

public class Utils {
    /** The game's app key, from its manifest's meta-data. */
    public static final String META_APPKEY = "QIHOO_SDK_APPKEY";

    public static String getAppKey(Context context) {
        try {
            Object key = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(META_APPKEY);
            return key == null ? null : key.toString();
        } catch (Exception e) {
            LogUtil.d("Utils", "getAppKey: " + e);
            return null;
        }
    }

    public static int dip2px(Context context, float dip) {
        return ViewUtil.dpToPx(context, dip);
    }

    /**
     * A text size in dip for this screen: the size given for a 360dp-wide screen, made smaller on
     * narrower ones.
     */
    public static float parseSize(Context context, float size) {
        float widthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
        return widthDp > 0 && widthDp < 360 ? size * widthDp / 360 : size;
    }

    public static String getUserAgent(Context context) {
        return ViewUtil.getSdkVersion();
    }

    /** Whether the device is on a mobile network through a WAP proxy. */
    public static boolean isMobileWap(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE && Proxy.getDefaultHost() != null;
    }

    /** The image at path, scaled down by a power of two to fit within width x height. */
    public static Bitmap getCompressedBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
