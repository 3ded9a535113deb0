package com.qihoo.gamecenter.sdk.plugin.invite;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.modules.ExecuteModule;
import com.qihoo.gamecenter.sdk.plugin.utils.PackageUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in account: its qid, shown name, phone (and whether it is checked) and weibo binding,
 * as the login kept them; data is null when no user is logged in.
 */
public class AccountInfoTask implements ExecuteModule {

	@Override
	public void execute(Context context, int msgWhat, Intent param, IDispatcherCallback callback) {
		JSONObject account = new JSONObject();
		try {
			account.put("qid", CurrentUser.getQid()).put("name", CurrentUser.getShowName())
					.put("phone", CurrentUser.getUserPhone()).put("phone_checked", CurrentUser.isCheckedUserPhone())
					.put("weibo_bind", PackageUtils.getBindStatus());
		} catch (JSONException e) {
			// put fails only on NaN or infinite numbers
		}
		callback.onFinished(GameCenterTask.result(PackageUtils.isLocalOnly() ? JSONObject.NULL : account));
	}
}
