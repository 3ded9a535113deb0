package com.qihoo.gamecenter.sdk.plugin.invite;

import android.content.Context;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.http.HttpConst;
import com.qihoo.gamecenter.plugin.common.http.HttpRes;
import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;
import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.modules.ExecuteModule;
import com.qihoo.gamecenter.sdk.plugin.utils.Logger;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A background call the game-centre server answers. It posts the game's app key, the logged-in
 * user's qid and its own pairs to a path of the server, on a worker thread, and answers the
 * server's reply ({"errno":0,"data":...}), or {"errno","errmsg"} when the request failed.
 */
public abstract class GameCenterTask implements ExecuteModule {
	public static final String SERVER = "http://api.gamebox.example";

	/** {"errno":0,"data":data} */
	public static String result(Object data) {
		try {
			return new JSONObject().put("errno", 0).put("data", data).toString();
		} catch (JSONException e) {
			return ViewUtils.buildErrorJson(HttpConst.ERROR_CODE_ILLEGAL_ARGS, e.toString());
		}
	}

	/** {"errno":0,"data":{name:value}} */
	public static String result(String name, Object value) {
		try {
			return result(new JSONObject().put(name, value));
		} catch (JSONException e) {
			return ViewUtils.buildErrorJson(HttpConst.ERROR_CODE_ILLEGAL_ARGS, e.toString());
		}
	}

	/** The server's reply to the pairs (name, value, name, value...) posted to the path. */
	public static String request(Context context, String path, String... pairs) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appkey", Utils.getAppKey(context)));
		params.add(new BasicNameValuePair("qid", CurrentUser.getQid()));
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		return reply(HttpServerAgentImpl.getInstance(context).doPostHttpResp(params, SERVER + path));
	}

	/** The server's JSON out of HttpExecutor's {"error_code","error_msg","content"}. */
	static String reply(String result) {
		JSONObject json = new JSONObject();
		try {
			json = new JSONObject(result);
		} catch (JSONException e) {
			Logger.error("GameCenterTask", "reply " + result, e);
		}
		JSONObject content = json.optJSONObject("content");
		int code = json.optInt("error_code");
		if (code == HttpConst.ERROR_CODE_NORMAL && content != null) {
			return content.toString();
		}
		return code == HttpConst.ERROR_CODE_NORMAL
				? ViewUtils.buildErrorJson(HttpConst.ERROR_CODE_FAIL, HttpRes.getString(HttpRes.string.http_req_fail))
				: ViewUtils.buildErrorJson(code, json.optString("error_msg"));
	}

	/** Answers the server's reply to the request, as onReply gives it, on a worker thread. */
	void answer(final Context context, final IDispatcherCallback callback, final String path, final String... pairs) {
		new Thread() {
			@Override
			public void run() {
				callback.onFinished(onReply(context, request(context, path, pairs)));
			}
		}.start();
	}

	/** The answer to the host for the server's reply: the reply itself. */
	String onReply(Context context, String reply) {
		return reply;
	}
}
