/*
 * Hosts the registration screen: a title bar, a two-tab view for registering by phone SMS or by
 * account name, and an optional progress overlay laid on top. The title bar and both tab views
 * share one RegisterOperationHandler built with this layout. sendSmsAndPoll and registerByName do
 * the blocking network work and return a Map whose "result" entry carries a JSON string.
 * showProgress, hideProgress and handleBack manage the overlay and the back key.
 */
package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.qihoo.a.a.a;
import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.net.http.HttpAgent;
import com.qihoo.gamecenter.sdk.plugin.net.http.HttpRequester;
import com.qihoo.gamecenter.sdk.plugin.pay.view.ProgressView;
import com.qihoo.gamecenter.sdk.plugin.register.utils.RegisterUtils;
import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.plugin.utils.IntentUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.Logger;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterMainLayout extends FrameLayout {
	private a mAccountService;
	Activity activity;
	RegisterTitleBar titleBar;
	RegisterTabView tabView;
	WebView webView;
	LinearLayout contentLayout;
	LinearLayout webContainer;
	String sourceKey;
	private ProgressView progressView;
	/**
	 * hideProgress reads this. When it is false, a back press leaves the overlay in place.
	 */
	boolean progressCancelable = true;
	boolean landscape;
	private Intent intent;
	private LinearLayout.LayoutParams tabLayoutParams;
	private OperationListener operationListener = new RegisterOperationHandler(this);

	public RegisterMainLayout(Activity _activity, Intent _intent) {
		super(_activity);
		activity = _activity;
		intent = _intent;
		sourceKey = IntentUtils.getSourceKey(intent);
		landscape = intent.getBooleanExtra("screen_orientation", false);
		setBackgroundDrawable(ResourceLoader.getInstance(activity).getDrawable("login_bg.9.png", this.sourceKey));

		contentLayout = new LinearLayout(this.activity);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER;
		addView(contentLayout, fl);

		titleBar = new RegisterTitleBar(activity, sourceKey);
		titleBar.setOperationListener(operationListener);
		final LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(activity, 39.0F));
		contentLayout.addView(titleBar, titleLayoutParams);

		tabView = new RegisterTabView(activity, sourceKey);
		tabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The negative 11 dp top margin pulls the tabs up so they overlap the bottom of the title
		// bar.
		tabLayoutParams.topMargin = -ViewUtils.dip2px(this.activity, 11.0F);
		this.contentLayout.addView(this.tabView, this.tabLayoutParams);
		initTabView();

		ViewUtils.checkNetwork(activity, StringResolver.getString(UiStringKey.network_not_connected), sourceKey);
	}

	private void initTabView() {
		Bundle bundle = intent.getExtras();
		boolean screenOrientation = bundle.getBoolean("screen_orientation", true);
		TabItem[] tabItems = new TabItem[2];
		// Tab 0 holds the SMS view and tab 1 the name view. Each tab has an off background and an
		// on background matching its side.
		TabItem phoneItem = tabItems[0] = new TabItem(tabView);
		phoneItem.title = StringResolver.getString(UiStringKey.reg_phone_tab);
		RegisterSMS smsView = new RegisterSMS(activity, sourceKey, this);
		smsView.listener = operationListener;
		phoneItem.view = smsView;
		phoneItem.backgrounds = new String[]{"reg_tab_bg_off.9.png", "reg_tab_bg_on_left.9.png"};
		TabItem tabItem = tabItems[1] = new TabItem(tabView);
		tabItem.title = StringResolver.getString(UiStringKey.reg_name_tab);

		RegisterName customView = new RegisterName(activity, sourceKey, screenOrientation);
		customView.setOperationListener(operationListener);
		String account = intent.getStringExtra("register_name");
		tabItem.view = customView;
		tabItem.backgrounds = new String[]{"reg_tab_bg_off.9.png", "reg_tab_bg_on_right.9.png"};
		tabView.setTabs(tabItems, 1);

		// A name passed in "register_name" is pre-filled into the name tab. An empty or absent
		// extra leaves it blank.
		if (!TextUtils.isEmpty(account)) {
			customView.setAccount(account);
		}
	}

	/**
	 * Returns true when the back press is consumed. The overlay comes first. If there is none, an
	 * open web view is removed with its container, and the tabs and the registration title return.
	 * It returns false only when neither is present.
	 */
	public final boolean handleBack() {
		boolean isBack = true;
		if (!hideProgress(true)) {
			if (webView != null) {
				contentLayout.removeView(webView);
				if (webContainer != null) {
					contentLayout.removeView(webContainer);
				}
				tabView.setVisibility(View.VISIBLE);
				webView = null;
				titleBar.setTitle(UiStringKey.page_title_reg);
			} else {
				isBack = false;
			}
		}
		return isBack;
	}

	/**
	 * If byBack is true and a non-cancelable overlay is showing, it returns true without removing
	 * anything. Otherwise an existing overlay is stopped and removed, and false means there was
	 * none.
	 */
	public final boolean hideProgress(boolean byBack) {
		boolean handled = true;
		if ((!byBack) || (progressCancelable) || (progressView == null)) {
			if (progressView != null) {
				progressView.stopLoading();
				removeView(progressView);
				progressView = null;
			} else {
				handled = false;
			}
		}
		return handled;
	}

	public void setAccountService(a service) {
		this.mAccountService = service;
	}

	/**
	 * Builds the failure JSON. Its errno is 9999, the same value the poll treats as "no result
	 * yet". Returns null only if building the JSON throws.
	 */
	private static String buildFailureResult(String text) {
		String errorInfo = null;
		try {
			JSONObject errorInfoResult = new JSONObject();
			errorInfoResult.put("isRegisterSucc", "no");
			errorInfoResult.put("mobile_phone_number", "");
			errorInfoResult.put("rand_code", text);
			errorInfoResult.put("regist_errno", 9999);
			errorInfo = errorInfoResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return errorInfo;
	}

	/**
	 * Blocks for up to about 30 s plus request time. Every path, whether the send fails, the reply
	 * is empty, a result arrives or time runs out, leaves exactly one "result" entry.
	 */
	final Map sendSmsAndPoll(String smsPassword, String rCode) {
		Map map = new HashMap();
		String smsMsg = this.buildSmsContent(smsPassword, rCode);
		try {
			SmsManager.getDefault().sendTextMessage("10690000001", null, smsMsg, null, null);
			Logger.debug("RegisterMainLayout", "SMS: sent");
		} catch (Exception e) {
			e.printStackTrace();
			map.put("result", buildFailureResult(rCode));
			return map;
		}

		String checkUrlString = "https://openapi.gamesdk.example/internal/check_is_mobile_register_succ.json?rand_code=" + rCode;

		HttpAgent http = HttpRequester.create(activity, ViewUtils.getUserAgent());

		// poll net
		long startTime = System.currentTimeMillis();
		long now = startTime;
		// Each round makes one request and then sleeps 5 s, and the loop stops once 30 s have
		// passed. With instant replies, requests go out at about 0, 5, 10, 15, 20 and 25 s, six in
		// all.
		while (now - startTime < 30000L) {
			String reply = http.request(checkUrlString);
			// An empty reply ends polling at once instead of retrying.
			if (TextUtils.isEmpty(reply)) {
				map.put("result", buildFailureResult(rCode));
				break;
			}

			try {
				JSONObject root = new JSONObject(reply);
				JSONObject contentNode = root.getJSONObject("content");
				JSONObject retNode = contentNode.getJSONObject("ret");
				int errno = retNode.getInt("regist_errno");
				int NOT_GOT_RESULT = 9999;
				// Any errno other than 9999, success or not, ends polling with the ret node plus
				// the plain password as the result. A reply with the wrong JSON shape is skipped,
				// and polling goes on.
				if (errno != NOT_GOT_RESULT) {
					// 得到结果
					retNode.put("mobile_password", smsPassword);
					String result = retNode.toString();
					map.put("result", result);
					Logger.debug("RegisterMainLayout", "轮询返回：" + errno);
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			now = System.currentTimeMillis();
		}
		if (map.size() == 0) {
			map.put("result", buildFailureResult(rCode));
		}
		return map;
	}

	/**
	 * On errno 0, "result" is the server JSON with the password added to its data node, and
	 * "http_error_code" is "0". The listed errnos also give "0", but with the raw reply as
	 * "result" so the UI can show it. Every other failure gives "1" and no "result". Every
	 * non-success path sets "error_md5".
	 */
	final Map registerByName(String account, String password, String typedCode, String captchaKey) {
		String token = IntentUtils.getSourceKey(intent);
		String nameRegUrlString = RegisterUtils.getRegisterUrl(activity, account, password, typedCode, captchaKey, token);
		Logger.debug("RegisterMainLayout", "nameRegister----regUrl=" + nameRegUrlString);

		Map map = new HashMap();
		if (nameRegUrlString == null) {
			map.put("error_md5", "md5 failure");
			map.put("http_error_code", String.valueOf(1));
		} else {
			String userAgent = ViewUtils.getUserAgent();
			String reply = HttpRequester.create(activity, userAgent).request(nameRegUrlString);
			int error = 0;
			if (!TextUtils.isEmpty(reply)) {
				try {
					JSONObject json = new JSONObject(reply);
					Logger.debug("RegisterMainLayout", "nameRegister----HttpServerAgent=" + json);
					error = json.getInt("errno");

					if (error == 0) {
						JSONObject jsonData = json.getJSONObject("data");
						jsonData.put("password", password);
						String result = json.toString();
						map.put("result", result);
						map.put("http_error_code", String.valueOf(0));
					} else {
						map.put("error_md5", "md5 failure");
						switch (error) {
							case 213:
							case 215:
							case 225:
							case 231:
							case 232:
							case 1030:
							case 1033:
							case 1034:
							case 1035:
							case 1037:
							case 1060:
							case 1070:
							case 1250:
							case 1251:
							case 1252:
							case 5010:
							case 5011:
								// 这些错误码把服务器返回的内容交给界面提示
								map.put("http_error_code", String.valueOf(0));
								map.put("result", reply);
								break;
							default:
								map.put("http_error_code", String.valueOf(1));
								break;
						}
					}
				} catch (Exception e) {
					map.put("error_md5", "md5 failure");
					map.put("http_error_code", String.valueOf(1));
					e.printStackTrace();
				}

			} else {
				map.put("error_md5", "md5 failure");
				map.put("http_error_code", String.valueOf(1));
			}
		}
		return map;
	}

	/**
	 * Joins the lowercase MD5 of the password, the random code and the source code with "##".
	 */
	private String buildSmsContent(String password, String rCode) {
		String sourceCode = IntentUtils.getSourceCode(getContext(), intent);
		String pwdMd5 = ViewUtils.md5(password).toLowerCase();
		String smsContent = String.format("%s##%s##%s", pwdMd5, rCode, sourceCode);
		return smsContent;
	}

	public final void showProgress(String tip, String skinKey, boolean cancelable) {
		// This is set before the overlay is added, so hideProgress applies the matching back rule.
		progressCancelable = cancelable;
		progressView = new ProgressView(activity, skinKey);
		progressView.setViewTips(tip);
		progressView.startLoading();
		addView(progressView);
	}
}
