/*
 * Gathers device and app facts into one JSON object on the calling thread. It answers at once with
 * {"errno":0,"data":{...}}.
 */
package com.qihoo.gamecenter.sdk.plugin.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.modules.ExecuteModule;
import com.qihoo.gamecenter.sdk.plugin.profile.MidGenerator;
import com.qihoo.gamecenter.sdk.plugin.utils.PackageUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This device's info: its model, system, screen, machine id, and the game's package and channel.
 */
public class DeviceInfoTask implements ExecuteModule {

	public DeviceInfoTask(Context context) {
	}

	@Override
	public void execute(Context context, int msgWhat, Intent param, IDispatcherCallback callback) {
		// widthPixels and heightPixels are in pixels. density is the display's scale factor, 1.0
		// at 160 dpi.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The secure-settings ANDROID_ID is not sent as it is: it goes through
		// MidGenerator.generateMid, and that value fills "mid".
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		JSONObject info = new JSONObject();
		try {
			info.put("model", Build.MODEL).put("brand", Build.BRAND).put("os_version", Build.VERSION.RELEASE)
					.put("sdk_int", Build.VERSION.SDK_INT).put("width", metrics.widthPixels)
					.put("height", metrics.heightPixels).put("density", metrics.density)
					.put("mid", MidGenerator.generateMid(androidId)).put("package", context.getPackageName())
					.put("channel", PackageUtils.getChannel(context));
		} catch (JSONException e) {
			// put fails only on NaN or infinite numbers
		}
		// A failed put only leaves out the fields after it, so the answer is still errno 0.
		callback.onFinished(GameCenterTask.result(info));
	}
}
