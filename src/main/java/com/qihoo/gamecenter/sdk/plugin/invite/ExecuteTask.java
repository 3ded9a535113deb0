/*
 * Starts the package's launcher activity in a new task, or answers an error when it has none.
 */
package com.qihoo.gamecenter.sdk.plugin.invite;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.plugin.common.http.HttpConst;
import com.qihoo.gamecenter.plugin.common.pay.OutRes;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.modules.ExecuteModule;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

/**
 * Starts the installed app of the extra "package_name", as its launcher icon does.
 */
public class ExecuteTask implements ExecuteModule {

	@Override
	public void execute(Context context, int msgWhat, Intent param, IDispatcherCallback callback) {
		String packageName = param.getStringExtra("package_name");
		// A missing extra and a package with no launcher activity both end as a null launch. Both
		// are answered with ERROR_CODE_ILLEGAL_ARGS.
		Intent launch = packageName == null ? null : context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (launch == null) {
			callback.onFinished(ViewUtils.buildErrorJson(HttpConst.ERROR_CODE_ILLEGAL_ARGS,
					OutRes.getString(OutRes.string.app_open_fial)));
			return;
		}
		// FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity.
		context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		// Answers once the start has been requested, not once the app appears.
		callback.onFinished(GameCenterTask.result("package_name", packageName));
	}
}
