package com.qihoo.gamecenter.sdk.plugin.invite;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.login.AccountInfo;
import com.qihoo.gamecenter.sdk.plugin.login.AccountList;
import com.qihoo.gamecenter.sdk.plugin.modules.ExecuteModule;
import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboAccountStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last login on this device: the account stored last, its qid, and whether it logged in by
 * weibo or is this phone's own account; data is null when no account is stored.
 */
public class LoginInfoTask implements ExecuteModule {
	private final Context context;

	public LoginInfoTask(Context context) {
		this.context = context;
	}

	@Override
	public void execute(Context ctx, int msgWhat, Intent param, IDispatcherCallback callback) {
		AccountInfo last = AccountList.load(context, null).getDefault();
		JSONObject login = new JSONObject();
		try {
			if (last != null) {
				login.put("account", last.name).put("qid", last.qid)
						.put("weibo", WeiboAccountStore.find(context, last.name) != null).put("local", last.isLocal());
			}
		} catch (JSONException e) {
			// put fails only on NaN or infinite numbers
		}
		callback.onFinished(GameCenterTask.result(last == null ? JSONObject.NULL : login));
	}
}
