package com.qihoo.gamecenter.sdk.plugin.invite;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.plugin.common.http.HttpConst;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.modules.ExecuteModule;
import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboAccount;
import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboAccountStore;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

/**
 * Binds the weibo user named "weibo_nick" to the logged-in user (code 19 when the user has a weibo
 * binding, even an expired one): sends the account server the authorization the Weibo app gave
 * this device for that weibo user at a weibo login, while it lasts. A background call gets no
 * activity result, so it cannot ask the Weibo app itself: without a lasting authorization it
 * answers the weibo_expire_dlg_text tip, and a weibo login (code 14) gets a new one. The answer is
 * the new bind state or the server's error.
 */
public class BindWeiboTask implements ExecuteModule {
	private final Context context;

	public BindWeiboTask(Context context) {
		this.context = context;
	}

	@Override
	public void execute(Context ctx, int msgWhat, Intent param, final IDispatcherCallback callback) {
		final WeiboAccount weibo = findAuthorization(context, param.getStringExtra("weibo_nick"));
		if (weibo == null) {
			callback.onFinished(ViewUtils.buildErrorJson(HttpConst.ERROR_CODE_FAIL,
					StringResolver.getString(UiStringKey.weibo_expire_dlg_text)));
			return;
		}
		new Thread() {
			@Override
			public void run() {
				callback.onFinished(BindDefaultTask.answer(BindDefaultTask.call(context, "CommonAccount.bindWeibo",
						"access_token", weibo.token, "uid", weibo.userId)));
			}
		}.start();
	}

	/** The lasting authorization this device keeps for the weibo user of that screen name, or null. */
	static WeiboAccount findAuthorization(Context context, String weiboNick) {
		for (Object name : WeiboAccountStore.getNames(context)) {
			WeiboAccount kept = WeiboAccountStore.find(context, (String) name);
			if (kept != null && kept.name.equals(weiboNick) && kept.expiresAt > System.currentTimeMillis()) {
				return kept;
			}
		}
		return null;
	}
}
