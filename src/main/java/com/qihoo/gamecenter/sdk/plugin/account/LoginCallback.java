package com.qihoo.gamecenter.sdk.plugin.account;

import org.json.JSONObject;

/**
 * The reply of a login LoginManager sent: {"errno", "errmsg"} and, on success, the user's fields
 * ("qid", "username", "nickname", "mobile", "token"). Called on the request's own thread.
 */
public interface LoginCallback {
    void onLoginResult(JSONObject result);
}
