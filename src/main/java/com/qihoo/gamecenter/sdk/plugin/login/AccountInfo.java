package com.qihoo.gamecenter.sdk.plugin.login;

/**
 * An account the login knows: stored on this device, or held by the account service.
 */
public class AccountInfo {
    public String name;
    /** The stored credential: the password's MD5 (32 hex digits), "auto" (log in by token) or "none". */
    public String password;
    public String qid;
    /** The account of this phone's own number. */
    public boolean local;
    /** The token the account service gave for it; null when the service does not hold it. */
    public String serviceToken;

    public AccountInfo(String name, String password) {
        this.name = name;
        this.password = password;
    }

    public boolean canServiceLogin() {
        return serviceToken != null && serviceToken.length() > 0;
    }

    public boolean isLocal() {
        return local;
    }
}
