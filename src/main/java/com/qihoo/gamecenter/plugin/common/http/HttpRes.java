package com.qihoo.gamecenter.plugin.common.http;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * HttpExecutor's result texts by key, read from the UTF-8 table http_res_strings.properties beside
 * this class. A key without an entry gives its own name, never null.
 */
public final class HttpRes {

    public enum string {
        http_req_success, http_req_fail, http_illegal_args, http_ssl_exception, http_time_out,
        http_io_exception, http_apn_wap_tips
    }

    private static final Properties TEXTS = new Properties();

    static {
        try (Reader in = new InputStreamReader(HttpRes.class.getResourceAsStream("http_res_strings.properties"),
                StandardCharsets.UTF_8)) {
            TEXTS.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getString(string key) {
        return TEXTS.getProperty(key.name(), key.name());
    }
}
