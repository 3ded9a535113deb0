package com.qihoo.gamecenter.sdk.plugin.login;

import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboLoginInfo;

/**
 * A login request as LoginManager builds it from its state: what the account server is sent.
 */
public class LoginResult {
    /** How the coming login was started ("2" typed, "3" stored password, "4" phone or weibo, "5" automatic...). */
    private static String source = "";

    public int type;
    public String account;
    public String password;
    /** The login token, when the login goes by token. */
    public String token;
    /** A password to set with a token login. */
    public String newPassword;
    public String captchaKey;
    public String captchaCode;
    public WeiboLoginInfo weibo;

    /** Keeps how the coming login was started; the request tells the server. */
    public static void report(String loginSource) {
        source = loginSource == null ? "" : loginSource;
    }

    public static String getSource() {
        return source;
    }

    /** The server asked for a captcha, so the request carries it. */
    public boolean isSecurityRequired() {
        return captchaKey != null;
    }
}
