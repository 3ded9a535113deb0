package com.qihoo.gamecenter.plugin.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.qihoo.gamecenter.paysdk.plugin.utils.ViewUtil;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Random;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class Utils {
    /** The game's app key, from its manifest's meta-data. */
    public static final String META_APPKEY = "QIHOO_SDK_APPKEY";
    /** The game's secret for signing its open API requests, from its manifest's meta-data. */
    public static final String META_PRIVATEKEY = "QIHOO_SDK_PRIVATEKEY";

    public static String getAppKey(Context context) {
        return getMetaData(context, META_APPKEY);
    }

    public static String getPrivateKey(Context context) {
        return getMetaData(context, META_PRIVATEKEY);
    }

    private static String getMetaData(Context context, String name) {
        try {
            Object key = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(name);
            return key == null ? null : key.toString();
        } catch (Exception e) {
            LogUtil.d("Utils", "getMetaData: " + e);
            return null;
        }
    }

    /**
     * Signs the request: sign is the md5 of the non-empty values in key order, each followed by
     * '#', then the secret; sign and sign_type stay out of it. Puts sign into params and returns
     * them all as a url-encoded query.
     */
    public static String getSignedParams(Map params, String secret) {
        StringBuilder plain = new StringBuilder();
        Iterator it = new TreeMap(params).entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String value = (String) entry.getValue();
            if (value != null && value.length() > 0 && !"sign".equals(entry.getKey()) && !"sign_type".equals(entry.getKey())) {
                plain.append(value).append('#');
            }
        }
        params.put("sign", ViewUtil.md5(plain.append(secret).toString()));
        StringBuilder query = new StringBuilder();
        it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (entry.getValue() != null) {
                query.append(query.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
                        .append(URLEncoder.encode((String) entry.getValue(), StandardCharsets.UTF_8));
            }
        }
        return query.toString();
    }

    /** A new 8-character DES key for one request. */
    public static String generateDesKey() {
        String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        Random random = new SecureRandom();
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            key.append(chars.charAt(random.nextInt(chars.length())));
        }
        return key.toString();
    }

    /** The number the text holds, 0 when it holds none. */
    public static long toLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The digits of the text, in order: "19.99元" gives "1999". */
    public static String retriveDigit(String text) {
        return text == null ? "" : text.replaceAll("[^0-9]", "");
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
