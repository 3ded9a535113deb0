package com.qihoo.gamecenter.sdk.plugin.invite;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.plugin.common.http.HttpConst;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

import org.json.JSONObject;

/**
 * Whether the game-centre server offers a newer version of this game: the server's offer
 * ({"version_code","version_name","url"}, or nothing) with "update" true when its version code is
 * above the installed one.
 */
public class UpdateCheckTask extends GameCenterTask {

	public UpdateCheckTask(Context context) {
	}

	@Override
	public void execute(Context context, int msgWhat, Intent param, IDispatcherCallback callback) {
		answer(context, callback, "/update/check");
	}

	@Override
	String onReply(Context context, String reply) {
		try {
			JSONObject json = new JSONObject(reply);
			JSONObject offer = json.optJSONObject("data");
			if (offer != null) {
				int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				offer.put("update", offer.optInt("version_code") > installed);
			}
			return json.toString();
		} catch (Exception e) {
			return ViewUtils.buildErrorJson(HttpConst.ERROR_CODE_FAIL, e.toString());
		}
	}
}
