package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import java.util.Map;

import org.json.JSONObject;

/**
 * The answer of an account request started for a view: a login reply (a registration that logs
 * in, a weibo login, a user-info change), a phone check or a name registration, whose map holds
 * the server's reply as a JSON string under "result". Each implementer takes the answers it asks
 * for.
 */
public interface RapidRegisterCallback {
    default void onRapidRegisterResult(JSONObject result) {
    }

    default void onPhoneCheckResult(Map result) {
    }

    /** A name registration's answer: "result" (the reply, a JSON string), "http_error_code" ("0" read, "1" failed). */
    default void onRegisterResult(Map result) {
    }

    /** A name registration found no network. */
    default void onNetworkError() {
    }
}
