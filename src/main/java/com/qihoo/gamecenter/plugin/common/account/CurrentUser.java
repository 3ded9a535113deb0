package com.qihoo.gamecenter.plugin.common.account;

import android.text.TextUtils;

/**
 * The logged-in user's session: the Q and T cookies the account server set, sent back with the
 * plug-in's requests.
 */
public class CurrentUser {
    private static String qCookie = "";
    private static String tCookie = "";
    private static String ucid360;
    private static String qid;
    private static String showName;
    private static String userPhone;
    private static boolean checkedUserPhone;

    /** Keeps the user the account server logged in; a null qid logs the user out. */
    public static synchronized void setUser(String userQid, String name, String phone, boolean phoneChecked) {
        qid = userQid;
        showName = name;
        userPhone = phone;
        checkedUserPhone = phoneChecked;
        if (userQid == null) {
            qCookie = "";
            tCookie = "";
        }
    }

    public static synchronized String getQid() {
        return qid;
    }

    public static synchronized String getShowName() {
        return showName;
    }

    public static synchronized String getUserPhone() {
        return userPhone;
    }

    /** Whether the user's phone number has been verified. */
    public static synchronized boolean isCheckedUserPhone() {
        return checkedUserPhone;
    }

    /** {"Q=...", "T=..."} */
    public static synchronized String[] getCookieArray() {
        return new String[] {"Q=" + qCookie, "T=" + tCookie};
    }

    public static synchronized String getCookie() {
        return "Q=" + qCookie + "; T=" + tCookie;
    }

    /** Keeps a Q or T cookie from a Set-Cookie header value such as "Q=abc; path=/". */
    public static synchronized void peekUCookie360(String setCookie) {
        if (TextUtils.isEmpty(setCookie)) {
            return;
        }
        String pair = setCookie.split(";")[0].trim();
        if (pair.startsWith("Q=")) {
            qCookie = pair.substring(2);
        } else if (pair.startsWith("T=")) {
            tCookie = pair.substring(2);
        }
    }

    /** Starts a new session from the given Q cookie, dropping the old T cookie. */
    public static synchronized void resetUCookie(String setCookie) {
        tCookie = "";
        peekUCookie360(setCookie);
    }

    public static synchronized void setUCID360(String ucid) {
        ucid360 = ucid;
    }
}
