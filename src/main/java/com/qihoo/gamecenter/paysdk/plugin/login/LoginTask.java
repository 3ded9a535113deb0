package com.qihoo.gamecenter.paysdk.plugin.login;

import com.qihoo.gamecenter.paysdk.plugin.utils.PreferenceStore;
import com.qihoo.gamecenter.paysdk.plugin.utils.TraceLog;
import com.qihoo.gamecenter.sdk.plugin.invite.GameCenterTask;

import org.json.JSONObject;

/**
 * Asks the game-centre server for the lowest app-store version whose account service the login
 * binds, and keeps it with the time it was asked (appstore_service_min_ver, _ts in ms).
 */
public class LoginTask implements Runnable {
	private final LoginHelper helper;

	public LoginTask(LoginHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		helper.mUpdating = true;
		try {
			JSONObject reply = new JSONObject(GameCenterTask.request(helper.mContext, "/appstore/service_min_ver"));
			if (reply.optInt("errno", -1) == 0) {
				PreferenceStore.putString(helper.mContext, "appstore_service_min_ver",
						String.valueOf(reply.getJSONObject("data").getInt("min_ver")));
				PreferenceStore.putString(helper.mContext, "appstore_service_min_ver_ts", String.valueOf(System.currentTimeMillis()));
			}
		} catch (Exception e) {
			TraceLog.log("LoginTask", "min version not refreshed", e);
		} finally {
			helper.mUpdating = false;
		}
	}
}
