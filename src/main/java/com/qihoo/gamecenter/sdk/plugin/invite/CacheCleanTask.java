package com.qihoo.gamecenter.sdk.plugin.invite;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.cache.PluginCacheStore;
import com.qihoo.gamecenter.sdk.plugin.modules.ExecuteModule;

import org.json.JSONObject;

/**
 * Code 58: forgets the plug-in's caches, the invite list and the contacts kept with their pinyin.
 */
public class CacheCleanTask implements ExecuteModule {

	@Override
	public void execute(Context context, int msgWhat, Intent param, IDispatcherCallback callback) {
		PluginCacheStore.getInstance(context).clear();
		ContactCache.clear(context);
		callback.onFinished(GameCenterTask.result(new JSONObject()));
	}
}
