package com.qihoo.gamecenter.plugin.common.quc;

/**
 * Replies of the account service's interfaces. They reach the plug-in as plain JSON, so the
 * content passes through as it came.
 */
public class QucIntfUtil {

    public static String decryptRespContent(String url, String content) {
        return content;
    }
}
