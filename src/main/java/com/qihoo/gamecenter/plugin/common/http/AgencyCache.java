package com.qihoo.gamecenter.plugin.common.http;

/**
 * Holds the authorization code the login server last sent.
 */
public class AgencyCache {
    private static volatile String authorizationCode;

    public static void setAuthorizationCode(String code) {
        authorizationCode = code;
    }
}
