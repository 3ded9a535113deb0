/*
 * Routes numeric function codes to handler objects. dispatch starts UI modules against an
 * Activity, while execute runs tasks that report through a callback. Under the Dispatcher class
 * lock, dispatch first consults static state on Dispatcher: the last function code, a weak
 * reference to the last Activity and that Activity's orientation. It uses this state to drop a
 * repeated request whose earlier Activity is still showing in the same orientation. A code missing
 * from a switch is logged as an error and nothing runs; execute keeps no state of its own.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garvotor.outsdk.Dispatcher;
import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.bridge.AccountSetting;
import com.qihoo.gamecenter.sdk.plugin.bridge.CustomerService;
import com.qihoo.gamecenter.sdk.plugin.bridge.Pay;
import com.qihoo.gamecenter.sdk.plugin.task.update.CheckUpdateTask;
import com.qihoo.gamecenter.sdk.plugin.invite.InviteManager;
import com.qihoo.gamecenter.sdk.plugin.invite.SmsVerifyTask;
import com.qihoo.gamecenter.sdk.plugin.invite.RealNameTask;
import com.qihoo.gamecenter.sdk.plugin.invite.LoginInfoTask;
import com.qihoo.gamecenter.sdk.plugin.invite.AccountInfoTask;
import com.qihoo.gamecenter.sdk.plugin.invite.PayStatusTask;
import com.qihoo.gamecenter.sdk.plugin.invite.GiftCodeTask;
import com.qihoo.gamecenter.sdk.plugin.invite.ExitTask;
import com.qihoo.gamecenter.sdk.plugin.invite.BindPhoneTask;
import com.qihoo.gamecenter.sdk.plugin.invite.BindWeiboTask;
import com.qihoo.gamecenter.sdk.plugin.invite.BindDefaultTask;
import com.qihoo.gamecenter.sdk.plugin.invite.ShareTask;
import com.qihoo.gamecenter.sdk.plugin.invite.ProfileTask;
import com.qihoo.gamecenter.sdk.plugin.invite.MessageTask;
import com.qihoo.gamecenter.sdk.plugin.invite.ToolbarTask;
import com.qihoo.gamecenter.sdk.plugin.invite.UpdateCheckTask;
import com.qihoo.gamecenter.sdk.plugin.invite.FloatWindowTask;
import com.qihoo.gamecenter.sdk.plugin.invite.ExecuteTask;
import com.qihoo.gamecenter.sdk.plugin.invite.CouponTask;
import com.qihoo.gamecenter.sdk.plugin.invite.DeviceInfoTask;
import com.qihoo.gamecenter.sdk.plugin.invite.NetworkCheckTask;
import com.qihoo.gamecenter.sdk.plugin.invite.CacheCleanTask;
import com.qihoo.gamecenter.sdk.plugin.invite.ContactsTask;
import com.qihoo.gamecenter.sdk.plugin.invite.LogUploadTask;
import com.qihoo.gamecenter.sdk.plugin.modules.GamePlatformModule;
import com.qihoo.gamecenter.sdk.plugin.modules.SettingsModule;
import com.qihoo.gamecenter.sdk.plugin.modules.StartModule;
import com.qihoo.gamecenter.sdk.plugin.modules.RealNameModule;
import com.qihoo.gamecenter.sdk.plugin.modules.VersionUpdateModule;
import com.qihoo.gamecenter.sdk.plugin.modules.ReleaseLogModule;
import com.qihoo.gamecenter.sdk.plugin.modules.BbsModule;
import com.qihoo.gamecenter.sdk.plugin.modules.ExecuteModule;
import com.qihoo.gamecenter.sdk.plugin.modules.AdapterModule;
import com.qihoo.gamecenter.sdk.plugin.modules.IntelligenceDialogModule;
import com.qihoo.gamecenter.sdk.plugin.modules.ActivityModule;
import com.qihoo.gamecenter.sdk.plugin.modules.UserCenterModule;
import com.qihoo.gamecenter.sdk.plugin.modules.ToolbarModule;
import com.qihoo.gamecenter.sdk.plugin.modules.GpsDialogModule;
import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.addfriend.AddFriendModule;
import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.center.FriendCenterModule;
import com.qihoo.gamecenter.sdk.plugin.utils.Logger;
import com.qihoo.gamecenter.sdk.plugin.utils.PackageUtils;
import com.qihoo.gamecenter.sdk.protocols.IDispatcher;

import java.lang.ref.WeakReference;

public class DispatcherImpl implements IDispatcher {

	/**
	 * Preconditions: target must be an Activity, since it is cast below, and param must be
	 * non-null, since its extras are read before anything else.
	 */
	@Override
	public void dispatch(ActivityControlInterface target, int msgWhat,
			int functionCode, Intent param) {
		Logger.debug("Dispatcher", "startOutSDK() called, functionCode is "
				+ functionCode);
		// param.getExtras() is evaluated here, so a null param throws before any dispatching.
		Logger.debug("Dispatcher", "startOutSDK() called, param is "
				+ param.getExtras());

		// 当再次收到与上次相同的出站功能请求，且上次的Activity仍存在、未finish、屏幕方向未变时，关闭当前Activity
		// 上次的Activity以WeakReference保存，不造成Activity的泄露
		synchronized (Dispatcher.class) {
			// get() returns null once the earlier Activity has been collected, and that counts as
			// there being no previous activity.
			Activity lastActivity = (Activity) Dispatcher.activityRef.get();
			Activity activity = (Activity) target;
			int newOrientation = activity.getResources().getConfiguration().orientation;
			// Example: code 2 opens a pay Activity in portrait. While it is still open and not
			// finishing, a second code 2 in portrait matches all four tests, so the new Activity
			// is closed. If the screen is now landscape instead, the orientation test fails and
			// the request proceeds.
			if ((Dispatcher.functionCode == functionCode)
					&& (lastActivity != null)
					&& (lastActivity.isFinishing() == false)
					&& (Dispatcher.orientation == newOrientation)) {
				// Only the newly started Activity is finished and no module runs. The stored state
				// keeps pointing to the earlier Activity.
				activity.finish();
				return;
			}
			// Recorded for every request that passes the check, including codes 3 and 5 and
			// unknown codes that run no module, so a later duplicate of those is also finished.
			Dispatcher.functionCode = functionCode;
			Dispatcher.activityRef = new WeakReference(activity);
			Dispatcher.orientation = newOrientation;
		}

		ActivityModule module = null;

		switch (functionCode) {
		// Codes 1 and 14 both map to AdapterModule.
		case 1:
		case 14:
			module = new AdapterModule();
			break;
		case 2:
			// Pay and the other bridge classes are assigned to an ActivityModule variable, so they
			// are ActivityModule subtypes driven through run.
			module = new Pay();
			break;
		// Codes 3 and 5 are accepted without a module: no error is logged and the Activity is left
		// open as is.
		case 3:
		case 5:
			break;
		case 6:
			module = new SettingsModule();
			break;
		case 10:
			module = new ToolbarModule();
			break;
		case 24:
			module = new StartModule();
			break;
		case 29:
			module = new BbsModule();
			break;
		case 37:
			module = new UserCenterModule();
			break;
		case 38:
			module = new GamePlatformModule();
			break;
		case 39:
			module = new RealNameModule();
			break;
		case 40:
			module = new VersionUpdateModule();
			break;
		case 42:
			module = new AccountSetting();
			break;
		case 43:
			module = new CustomerService();
			break;
		case 53:
			module = new FriendCenterModule();
			break;
		case 54:
			module = new AddFriendModule();
			break;
		case 55:
			module = new ReleaseLogModule();
			break;
		case 56:
			module = new GpsDialogModule();
			break;
		case 63:
			module = new IntelligenceDialogModule();
			break;
		// An unknown code leaves module null, so the started Activity gets no module and is not
		// finished here.
		default:
			Logger.error("Dispatcher", "Unrecognizedfunction code: "
					+ functionCode);
			break;
		}

		if (module != null) {
			// Receives the same target, msgWhat and param that arrived, with no copying.
			module.run(target, msgWhat, param);
		}
	}

	/**
	 * Unlike dispatch, execute does no duplicate check or locking and does not cast context. param
	 * must still be non-null because of the logging below.
	 */
	@Override
	public void execute(Context context, int msgWhat, int functionCode,
			Intent param, IDispatcherCallback callback) {
		Logger.debug("Dispatcher", "execute() called, functionCode is "
				+ functionCode);
		Logger.debug("Dispatcher", "execute() called, param is "
				+ param.getExtras());

		ExecuteModule executeModule = null;

		switch (functionCode) {
		case 13:
			executeModule = new AccountInfoTask();
			break;
		case 15:
			executeModule = new DeviceInfoTask(context);
			break;
		case 16:
			executeModule = new NetworkCheckTask(context);
			break;
		case 19:
			// The three extras decide which binding task runs; a missing extra reads as null, and
			// TextUtils.isEmpty treats null as empty.
			String phones = param.getStringExtra("phones");
			String sms = param.getStringExtra("sms");
			String weiboNick = param.getStringExtra("weibo_nick");
			
			Logger.debug("Dispatcher", "Phone=" + phones);
			Logger.debug("Dispatcher", "SMS=" + sms);
			Logger.debug("Dispatcher", "weibonick=" + weiboNick);

			// 显示是微博绑定
			if (!TextUtils.isEmpty(weiboNick)
					&& (PackageUtils.getBindStatus().equals("bindok")
						|| PackageUtils.getBindStatus().equals("bindexpire")
						|| PackageUtils.getBindStatus().equals("bindnew"))) {
				executeModule = new BindWeiboTask(context);
			} else if ((!TextUtils.isEmpty(phones))
					&& (!TextUtils.isEmpty(sms))) {
				executeModule = new BindPhoneTask(context);
			} else {
				executeModule = new BindDefaultTask(context);
			}

			break;
		case 20:
			executeModule = new UpdateCheckTask(context);
			break;
		case 21:
			executeModule = new PayStatusTask(context);
			break;
		case 22:
			executeModule = new GiftCodeTask(context);
			break;
		case 25:
			// Code 25 reuses the shared instance from InviteManager.getInstance() instead of a new
			// object, so any state it keeps carries across calls.
			executeModule = InviteManager.getInstance();
			break;
		case 26:
			executeModule = new ToolbarTask(context);
			break;
		case 28:
			executeModule = new FloatWindowTask(context);
			break;
		case 32:
			executeModule = new ProfileTask(context);
			break;
		case 33:
			executeModule = new LoginInfoTask(context);
			break;
		case 34:
			executeModule = new SmsVerifyTask(context);
			break;
		case 35:
			executeModule = new RealNameTask(context);
			break;
		case 36:
			executeModule = new ShareTask(context);
			break;
		case 41:
			executeModule = new CheckUpdateTask(context);
			break;
		case 57:
			// Some tasks are built without a context, but every task still receives context
			// through execute below.
			executeModule = new ExecuteTask();
			break;
		case 58:
			executeModule = new CacheCleanTask();
			break;
		case 59:
			executeModule = new ContactsTask(context);
			break;
		case 60:
			executeModule = new LogUploadTask();
			break;
		case 61:
			executeModule = new ExitTask(context);
			break;
		case 62:
			executeModule = new MessageTask(context);
			break;
		case 64:
			executeModule = new CouponTask(context);
		    break;
		default:
			Logger.error("Dispatcher",
					"Unrecognizedexecute function code: " + functionCode);
			break;
		}

		// The callback goes to the task unchanged. For an unknown code no task exists, so the
		// callback is never invoked and the caller gets no reply.
		if (executeModule != null) {
			executeModule.execute(context, msgWhat, param, callback);
		}

	}

}
