package com.qihoo.gamecenter.sdk.plugin.account;

/**
 * A login by a token the server gave for an account (a phone check's or a registration's), with
 * the password to set, if any.
 */
public class TokenLoginInfo {
    public final String account;
    public final String token;
    public final String newPassword;

    public TokenLoginInfo(String account, String token, String newPassword) {
        this.account = account;
        this.token = token;
        this.newPassword = newPassword;
    }
}
