package com.qihoo.gamecenter.plugin.common.http;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class HttpHelper {
    /** The server setting: a base URL such as http://127.0.0.1:8080 that every request goes to. */
    public static final String SERVER_PROPERTY = "security.server";

    public static String encodeUrl(String url) {
        return url.replaceAll(" ", "%20");
    }

    /** The URL the request goes to: unchanged, or its path and query on the set server. */
    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null) {
            return url;
        }
        URI uri = URI.create(url);
        return server + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }

    /** The reply's cookies as "name=value" pairs. */
    public static String[] getHttpCookie(HttpResponse response) {
        ArrayList<String> cookies = new ArrayList<String>();
        for (Header header : response.getHeaders("Set-Cookie")) {
            cookies.add(header.getValue().split(";")[0].trim());
        }
        return cookies.toArray(new String[cookies.size()]);
    }

    public static byte[] bitmap2bytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
