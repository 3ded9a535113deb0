package com.qihoo.gamecenter.sdk.plugin.modules.weibologin;

import java.util.HashMap;
import java.util.Map;

/**
 * The auto-login progress's parameters for a weibo login: the weibo name it shows.
 */
public class WeiboParamsBuilder {
    public static Map build(WeiboAccount account) {
        Map params = new HashMap();
        params.put("login_progress_username", account.name);
        return params;
    }
}
