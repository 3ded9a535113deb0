package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import java.util.Map;

import org.json.JSONObject;

/**
 * The answer of an account request started for a view: a login reply (a registration that logs
 * in, a weibo login, a user-info change), or a phone check, whose map holds the server's reply as
 * a JSON string under "result". Each implementer takes the answers it asks for.
 */
public interface RapidRegisterCallback {
    default void onRapidRegisterResult(JSONObject result) {
    }

    default void onPhoneCheckResult(Map result) {
    }
}
