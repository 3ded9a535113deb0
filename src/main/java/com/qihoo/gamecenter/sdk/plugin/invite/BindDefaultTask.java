package com.qihoo.gamecenter.sdk.plugin.invite;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.account.LoginManager;
import com.qihoo.gamecenter.sdk.plugin.modules.ExecuteModule;
import com.qihoo.gamecenter.sdk.plugin.utils.PackageUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's bind state (code 19 without a bind to do): its phone and weibo binding,
 * from the account server. With no phone bound it adds how to bind this phone by SMS: the text
 * ("sms") to send to the number ("phones") and the invite_sms tip; code 19 with those two extras
 * sends it (BindPhoneTask).
 */
public class BindDefaultTask implements ExecuteModule {
	private final Context context;

	public BindDefaultTask(Context context) {
		this.context = context;
	}

	@Override
	public void execute(Context ctx, int msgWhat, Intent param, final IDispatcherCallback callback) {
		new Thread() {
			@Override
			public void run() {
				JSONObject reply = call(context, "CommonAccount.getUserInfo");
				if (reply.optInt("errno", -1) != 0 || reply.optString("mobile").length() > 0) {
					callback.onFinished(answer(reply));
					return;
				}
				JSONObject code = call(context, "CommonAccount.getMobileVerifyCode");
				callback.onFinished(code.optInt("errno", -1) != 0 ? answer(code) : answer(reply, "phones",
						code.optString("sms_number"), "sms", code.optString("code"), "tip",
						StringResolver.getString(UiStringKey.invite_sms)));
			}
		}.start();
	}

	/** One blocking account-server call for the logged-in user, with the pairs (name, value...). */
	static JSONObject call(Context context, String method, String... pairs) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", method);
		params.put("qid", CurrentUser.getQid());
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1]);
		}
		return LoginManager.call(context, params);
	}

	/**
	 * The host's answer to the server's reply: the bind state it gives ({"mobile", "weibo_bind"},
	 * with the pairs), kept for the session as a login keeps it; or the server's error.
	 */
	static String answer(JSONObject reply, String... pairs) {
		if (reply.optInt("errno", -1) != 0) {
			return ViewUtils.buildErrorJson(reply.optInt("errno", -1), reply.optString("errmsg"));
		}
		String mobile = reply.optString("mobile");
		CurrentUser.setUser(CurrentUser.getQid(), CurrentUser.getShowName(), mobile, mobile.length() > 0);
		PackageUtils.setBindStatus(reply.optString("weibo_bind"));
		JSONObject state = new JSONObject();
		try {
			state.put("mobile", mobile).put("weibo_bind", PackageUtils.getBindStatus());
			for (int i = 0; i + 1 < pairs.length; i += 2) {
				state.put(pairs[i], pairs[i + 1]);
			}
		} catch (JSONException e) {
			// put fails only on NaN or infinite numbers
		}
		return GameCenterTask.result(state);
	}
}
