package com.qihoo.gamecenter.sdk.plugin.invite;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.modules.ExecuteModule;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The network state: whether the device is connected, on which kind of network (a
 * ConnectivityManager.TYPE_* value, such as TYPE_WIFI, or -1 for none), and whether through a WAP
 * proxy.
 */
public class NetworkCheckTask implements ExecuteModule {

	public NetworkCheckTask(Context context) {
	}

	@Override
	public void execute(Context context, int msgWhat, Intent param, IDispatcherCallback callback) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		JSONObject state = new JSONObject();
		try {
			state.put("connected", ViewUtils.isNetworkAvailable(context))
					.put("type", info == null ? -1 : info.getType())
					.put("wap", Utils.isMobileWap(context));
		} catch (JSONException e) {
			// put fails only on NaN or infinite numbers
		}
		callback.onFinished(GameCenterTask.result(state));
	}
}
