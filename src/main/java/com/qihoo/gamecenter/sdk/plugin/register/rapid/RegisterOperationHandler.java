/*
 * Routes UI events from the rapid registration screen to actions on the shared RegisterMainLayout:
 * showing progress, opening the contract page in a separate container activity, returning login
 * credentials to the caller through the activity result, and closing an embedded web view.
 * onAction dispatches on a string flag and casts obj to a String or a List of strings depending on
 * that flag. onRegister shows a non-cancelable-style progress indicator and hands the account,
 * password and captcha data to RegisterAccountTask together with this handler and a start time.
 * Most branches hide the soft keyboard first.
 */
package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import android.content.Intent;
import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.utils.Logger;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

import java.util.List;

final class RegisterOperationHandler implements OperationListener {

	/**
	 * The layout whose activity, views and fields this handler reads and mutates; the handler
	 * keeps no other state.
	 */
	final RegisterMainLayout layout;

	RegisterOperationHandler(RegisterMainLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onAction(String flag, Object obj) {
		Logger.log("RegisterMainLayout",
						"operationByFlag ========================= "
								+ flag);
		if ("to_show_progress".equals(flag)) {
			ViewUtils.hideKeyboard(layout.activity);// 隐藏键盘
			String showText = (String) obj;
			// obj must be a non-null String for this flag, otherwise the cast or trim throws.
			layout.showProgress(showText.trim(), layout.sourceKey, true);

		} else if ("to_name_register".equals(flag)) {

		} else if ("to_view_protocal".equals(flag)) {
			ViewUtils.hideKeyboard(layout.activity);// 隐藏键盘

			String url = (String) obj;
			// Only the contract link opens a page; any other URL passed with this flag does
			// nothing.
			if (url.equals(ProtocolLinkClickListener.CONTRACT_HTML)) {

				String title = StringResolver
						.getString(UiStringKey.page_title_contract);

				Intent intentContract = new Intent();

				intentContract.putExtra(
						"screen_orientation",
						layout.landscape);

				intentContract.putExtra(
						"function_code",
						40);

				intentContract.setClassName(layout.getContext().getPackageName(),
						"com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity");

				intentContract.putExtra(
						"WEBVIEW_LAYER_EXTRA_TITLE", title);

				intentContract.putExtra("WEBVIEW_LAYER_EXTRA_URL",
						url);

				intentContract.putExtra(
						"WEBVIEW_LAYER_EXTRA_LOAD_URLDATA", true);

				layout.getContext().startActivity(intentContract);
			}

		} else if ("to_start_game".equals(flag)) {
			ViewUtils.hideKeyboard(layout.activity);// 隐藏键盘
			// The list must hold at least three entries in the order name, password, type; fewer
			// throws IndexOutOfBoundsException.
			List<String> values = (List<String>) obj;

			String loginName = values.get(0);
			String loginPwd = values.get(1);
			String loginType = values.get(2);

			Intent intent = new Intent();
			intent.putExtra("login_name", loginName);
			intent.putExtra("login_pwd", loginPwd);
			intent.putExtra("login_type", loginType);

			layout.activity.setResult(102, intent);
			layout.activity.finish();
		} else if ("to_back_by_titlebar".equals(flag)) {
			ViewUtils.hideKeyboard(layout.activity);// 隐藏键盘

			// A result with credentials is set only when a list is passed; otherwise back acts as
			// plain navigation.
			if (obj != null) {
				if (obj instanceof List<?>) {
					List<String> values = (List<String>) obj;

					String loginName = values.get(0);
					String loginPwd = values.get(1);
					String loginType = values.get(2);

					Intent intent = new Intent();
					intent.putExtra("login_name", loginName);
					intent.putExtra("login_pwd", loginPwd);
					intent.putExtra("login_type", loginType);

					layout.activity.setResult(101, intent);
				}
			}

			// Back first closes an open web view, restoring the tab view and registration title;
			// only when none is shown does it finish the activity. Nulling webView makes the next
			// back press finish.
			if (layout.webView != null) {// 如果从协议界面返回，调回注册界面

				layout.contentLayout.removeView(layout.webView);
				if (layout.webContainer != null)
					layout.contentLayout.removeView(layout.webContainer);

				layout.tabView.setVisibility(View.VISIBLE);
				layout.webView = null;
				layout.titleBar
						.setTitle(UiStringKey.page_title_reg);
			} else {

				layout.activity.finish();
			}
		} else if ("to_real_name_register".equals(flag)) {
			ViewUtils.hideKeyboard(layout.activity);// 隐藏键盘

			Intent intent = new Intent();
			List<String> values = (List<String>) obj;
			// A null list still sets the result code and finishes, with an intent carrying no
			// extras.
			if (values != null) {
				String loginName = values.get(0);
				String loginPwd = values.get(1);
				String loginType = values.get(2);
				String realName = values.get(3); // 获取对应的参数
				intent.putExtra("login_name", loginName);
				intent.putExtra("login_pwd", loginPwd);
				intent.putExtra("login_type", loginType);
				intent.putExtra("", realName);
			}
			layout.activity.setResult(102, intent);
			layout.activity.finish();
		}

	}

	@Override
	public final void onRegister(String account, String pwd, String typedCode, String captchaKey, RapidRegisterCallback callback) {
		ViewUtils.hideKeyboard(layout.activity);// 隐藏键盘

		layout.showProgress(StringResolver
						.getString(UiStringKey.reg_account_process),
				layout.sourceKey, false);
		// The start time is taken after the progress indicator is shown and travels with the task.
		long startTime = System.currentTimeMillis();
		(new RegisterAccountTask(this, account, pwd, typedCode, captchaKey, callback, startTime)).execute();

	}

}
