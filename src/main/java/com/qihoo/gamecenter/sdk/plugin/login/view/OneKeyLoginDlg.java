/*
 * Builds and runs a one-key login panel. It is a vertical LinearLayout whose top area holds a
 * logo, an optional close button and a large one-key button, and whose bottom row offers a Weibo
 * entry and an other-account entry; all four clickable views share one ClickListener. At
 * construction it looks for a stored device account whose id matches LoginEnvironment's device
 * key, and the one-key button then either logs that account in by token or starts phone
 * verification. Weibo login goes through SinaSsoHandler, which needs the host's activity results
 * forwarded, and its answer is posted to the UI thread before loginWithWeibo runs. Every path
 * reports progress through loginFlow.changeState, and a successful Weibo result is handed to the
 * host activity's callback before the activity finishes.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.account.LoginEnvironment;
import com.qihoo.gamecenter.sdk.plugin.account.LoginManager;
import com.qihoo.gamecenter.sdk.plugin.account.PhoneVerifier;
import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.plugin.login.LoginResult;
import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.UserInfoModifier;
import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboLoginInfo;
import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboAccount;
import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboLoginResultHandler;
import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboParamsBuilder;
import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.sinasso.SinaSsoCallback;
import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.sinasso.SinaSsoHandler;
import com.qihoo.gamecenter.sdk.plugin.register.rapid.RapidRegisterCallback;
import com.qihoo.gamecenter.sdk.plugin.utils.Logger;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机一键登录
 *
 */
public class OneKeyLoginDlg extends LinearLayout implements Hideable,
		SinaSsoCallback {
	/**
	 * Host activity. finishWithResult casts it to ActivityInitInterface, and both callbacks use it
	 * to reach the UI thread.
	 */
	Activity activity;

	/**
	 * Skin path handed to every ResourceLoader call and to each network check.
	 */
	String skinPath;

	/**
	 * Taken from the "not_in_game" extra. It chooses the logo image, its size and the first title
	 * text.
	 */
	private boolean notInGame = false;
	/**
	 * Launch intent, which may be null. It is also passed on to PhoneVerifier and
	 * UserInfoModifier.
	 */
	Intent intent;

	/**
	 * Device account id, token and name. The constructor fills them only when the stored account
	 * id equals the device key, and doOnekeyLogin uses the token path only when all three are
	 * non-empty.
	 */
	String uid = null;
	String deviceAccountName = null;
	String accessToken = null;

	/**
	 * Receives every state change. The same object is passed to each ViewUtils.createLoginManager
	 * call.
	 */
	LoginCallback loginFlow;
	/**
	 * False only when the intent carries "login_show_close_icon" set to false; closeButton then
	 * stays null.
	 */
	private boolean showCloseIcon;

	private ResourceLoader resourceLoader;

	/**
	 * Must be set before the one-key or Weibo paths run, because those call it without a null
	 * check; only hide() tests it for null.
	 */
	ManualLoginProgress loginProgress;

	public void setManualLoginProgress(ManualLoginProgress loginProgress) {
		this.loginProgress = loginProgress;
	}

	ImageView closeButton;
	RelativeLayout onekeyButtonLayout;
	TextView weiboAccountView;
	TextView otherAccountView;
	/**
	 * One listener instance is attached to the close button, the one-key button and both bottom
	 * entries.
	 */
	private View.OnClickListener clickListener = new ClickListener(this);

	/**
	 * Result receiver for the token login that doOnekeyLogin starts.
	 */
	com.qihoo.gamecenter.sdk.plugin.account.LoginCallback loginCallback = new LoginCallbackAdapter(this);

	/**
	 * Kept for the dialog's whole life so that onActivityResult reaches the same handler that
	 * started authorize.
	 */
	SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();

	private void finishWithResult(final JSONObject authJson) {
		// The cast fails if the host activity does not implement ActivityInitInterface.
		ActivityInitInterface actIface = (ActivityInitInterface) activity;
		Logger.d("OneKeyLoginDlg", "setFinish");
		// The result string is delivered to the host before the activity is finished.
		actIface.execCallback(authJson.toString());
		activity.finish();
	}

	/**
	 * 手机认证
	 */
	private void verifyPhoneNumber(boolean showDialog) {
		// PhoneVerifyCallback hides this progress text on the UI thread when the verifier answers.
		if (showDialog)
			loginProgress.show("正在验证手机号...");
		PhoneVerifyCallback phoneLoginCallback = new PhoneVerifyCallback(
				this);
		new PhoneVerifier().verify(getContext(), intent, phoneLoginCallback);
	}

	/**
	 * 检查微博用户是否需要修改游戏账号信息
	 */
	boolean checkModify360UserInfo(WeiboAccount account,
										   JSONObject loginJsonObj, String postDataString) {
		// Returns true only when the account was handed to UserInfoModifier with a
		// UserInfoModifyCallback carrying postDataString. Null input, complete user info or any
		// exception returns false.
		if (null == loginJsonObj)
			return false;
		try {
			// getString throws when a key is missing; the catch below then logs the error and the
			// method returns false.
			String userName = loginJsonObj.getString("username");

			String nickName = loginJsonObj.getString("nickname");
			String qid = loginJsonObj.getString("qid");

			// Example: username "360U12345" counts as a random id. Username "alice" with an empty
			// nickname still starts the modifier, with isRandomUserId false.
			boolean isRandomUserId = userName.startsWith("360U");
			boolean isNickNameEmpty = TextUtils.isEmpty(nickName);

			if (isNickNameEmpty || isRandomUserId) {
				UserInfoModifier modifier = new UserInfoModifier(getContext(),
						intent);
				modifier.modify(account, isRandomUserId, isNickNameEmpty,
						qid, new UserInfoModifyCallback(this,
								postDataString));
				return true;
			}

		} catch (Exception e) {
			Logger.e("OneKeyLoginDlg",
					"checkModify360UserInfos Exception!", e);
		}
		return false;
	}

	void loginWithWeibo(WeiboAccount account, String token) {
		// Sets up the manager as a manual login of type 6, naming Weibo as the third party and
		// passing the token it was given.
		LoginManager manager = ViewUtils.createLoginManager(activity, loginFlow);
		manager.setManualLogin(true);
		manager.setLoginType(6);
		manager.setCurrentAccount(account.name);
		manager.setThirdPartyName(StringResolver
				.getString(UiStringKey.user_sinaweibo));
		manager.setThirdPartyToken(token);
		// State 4 is entered before the login starts; the token path in doOnekeyLogin uses the
		// same state.
		loginFlow.changeState(4, WeiboParamsBuilder.build(account));
		WeiboLoginInfo params = new WeiboLoginInfo();
		params.name = account.name;
		params.account = account;
		LoginResult result = manager.createLoginResult(true, null, null, params);
		LoginResult.report("4");
		// The task callback keeps this dialog and the account, and WeiboLoginResultHandler
		// receives the outcome of manager.login.
		WeiboLoginTaskCallback taskCallback = new WeiboLoginTaskCallback(this, account);
		manager.login(new WeiboLoginResultHandler(activity, manager, params, true,
				taskCallback), result, false);
	}

	void doOnWeiboLoginFine(JSONObject loginJsonObj) {
		Logger.d("OneKeyLoginDlg", "doOnWeiboLoginFine Entry!");
		// Logs only whether data came back, never its content.
		Logger.d("OneKeyLoginDlg", "return data = "
				+ (null != loginJsonObj ? "[hidden]" : "null"));
		// reset at the end runs on both branches. Guide state 12 is used only when the login was
		// not one the user started and the guide is enabled. Otherwise the flow goes to state 2.
		if (handleWeiboLoginResult(loginJsonObj)) {
			loginFlow.changeState(0, null);
		} else {
			// The WAP APN toast appears only on the failure branch, before the state change.
			if (ViewUtils.isWapApn(getContext())) {
				ViewUtils.showToast(getContext(), 5,
						StringResolver.getString(UiStringKey.apn_wap_tips), true);
			}
			if (!ViewUtils.createLoginManager(activity, loginFlow).isLocalLogin()
					&& ViewUtils.isGuideEnabled(getContext())) {
				ViewUtils.hideSoftInput(activity);
				loginFlow.changeState(12, null);
			} else {
				loginFlow.changeState(2, null);
			}
		}
		ViewUtils.createLoginManager(activity, loginFlow).reset();
	}

	void doOnekeyLogin() {
		boolean handled = false;
		Logger.d("OneKeyLoginDlg", "doOnekeyLogin Entry!");
		// When there is no network, the only action here is a log line; ViewUtils.checkNetwork
		// gets the not-connected text and the skin path.
		if (!ViewUtils.checkNetwork(getContext(),
				StringResolver.getString(UiStringKey.network_not_connected), skinPath)) {
			Logger.d("OneKeyLoginDlg", "net work inavailable return");
		} else {
			// The stored token path is taken only when uid, accessToken and deviceAccountName are all
			// non-empty. Otherwise one-key login falls back to phone verification with the
			// progress dialog.
			if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(accessToken)
					&& !TextUtils.isEmpty(deviceAccountName)) {
				String token = accessToken;
				String userId = uid;
				String session = deviceAccountName;
				com.qihoo.gamecenter.sdk.plugin.account.LoginCallback callback = loginCallback;
				if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userId)
						&& !TextUtils.isEmpty(session)) {
					// Token path: state 4, login type 5, the device account name as current
					// account, with loginCallback receiving the result.
					loginFlow.changeState(4, null);
					LoginManager manager = ViewUtils.createLoginManager(activity, loginFlow);
					manager.setLoginType(5);
					manager.setCurrentAccount(session);
					LoginResult result = manager.createLoginResult(true, null, null, null);
					LoginResult.report("4");
					manager.login(callback, result, false);
				}
				// Set once the token path is chosen, so phone verification runs only when one of
				// the three fields was empty.
				handled = true;
			}
			if (!handled) {
				verifyPhoneNumber(true);
			}
		}
	}

	void doWeiboSsoLogin() {
		// With no network nothing is shown. Otherwise progress appears and the SSO answer comes
		// back through onWeiboLogin, where WeiboLoginRunnable hides the progress again.
		if (!ViewUtils.checkNetwork(getContext(),
				StringResolver.getString(UiStringKey.network_not_connected), skinPath)) {
			Logger.d("OneKeyLoginDlg", "net work inavailable return");
		} else if (sinaSsoHandler != null) {
			loginProgress.show("正在验证微博...");
			sinaSsoHandler.authorize(activity, this);
		}
	}

	public OneKeyLoginDlg(final Activity activity, String skinPath,
			Intent intent, LoginCallback loginFlow) {
		super(activity);
		this.activity = activity;
		this.skinPath = skinPath;
		this.intent = intent;
		this.loginFlow = loginFlow;
		// A null intent leaves notInGame false.
		if (this.intent != null)
			notInGame = this.intent.getBooleanExtra("not_in_game", false);
		// Examples: a null intent gives true, an absent extra gives true, and an extra set to
		// false gives false.
		showCloseIcon = intent == null
				|| intent.getBooleanExtra("login_show_close_icon", true);
		resourceLoader = ResourceLoader.getInstance(this.activity);
		// This device's account (its key, login token and name), when its SIM is the one it was
		// kept under: the one-key button then logs it in by its token (login type 5).
		LoginManager manager = ViewUtils.createLoginManager(this.activity, this.loginFlow);
		String deviceKey = LoginEnvironment.getDeviceKey();
		if (!TextUtils.isEmpty(deviceKey)) {
			manager.refreshDeviceAccount();
			String loginId = manager.getDeviceAccountId();
			// Example: a device key equal to the stored account id fills all three fields. A
			// differing or empty stored id leaves them null, so the one-key button falls back to
			// phone verification.
			if (!TextUtils.isEmpty(loginId) && loginId.equals(deviceKey)) {
				uid = deviceKey;
				accessToken = manager.getDeviceToken();
				deviceAccountName = manager.getDeviceAccountName();
			}
		}

		// Fixed 320dp wide. The height comes from the two children added later: 138dp on top and
		// 62dp below.
		this.setLayoutParams(new RelativeLayout.LayoutParams(ViewUtils.dip2px(
				activity, 320), RelativeLayout.LayoutParams.WRAP_CONTENT));
		this.setGravity(Gravity.CENTER);
		this.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout topLayout = new RelativeLayout(activity);
		resourceLoader.setBackground(topLayout, "login_onekey_bg_t.9.png",
				this.skinPath);

		// The two branches differ only in the logo image and its size: 136x15dp here, 152x14dp in
		// the other.
		if (notInGame) {
			TextView logoBar = new TextView(activity);
			int marginTop = ViewUtils.dip2px(activity, 12);
			int marginBottom = ViewUtils.dip2px(activity, 18);

			RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
					ViewUtils.dip2px(activity, 136),
					ViewUtils.dip2px(activity, 15));
			logoBar.setLayoutParams(layoutParam);
			// The params object is attached before its margins are set; later changes still
			// apply because the view keeps this same object.
			layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			layoutParam.topMargin = marginTop;
			layoutParam.bottomMargin = marginBottom;
			resourceLoader.setBackground(logoBar, "login_logo.png",
					this.skinPath);
			topLayout.addView(logoBar);
		} else {
			TextView logoBar = new TextView(activity);
			int marginTop = ViewUtils.dip2px(activity, 12);
			int marginBottom = ViewUtils.dip2px(activity, 18);

			RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
					ViewUtils.dip2px(activity, 152),
					ViewUtils.dip2px(activity, 14));
			logoBar.setLayoutParams(layoutParam);
			layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			layoutParam.topMargin = marginTop;
			layoutParam.bottomMargin = marginBottom;
			resourceLoader.setBackground(logoBar, "login_onekey_title.png",
					this.skinPath);
			topLayout.addView(logoBar);
		}

		if (showCloseIcon) {
			// 关闭按钮
			closeButton = new ImageView(activity);
			// Padding of 16dp on each side, 13dp on top and 12dp at the bottom leaves a 10x12dp
			// image inside the 42x37dp touch area.
			int marginRight = ViewUtils.dip2px(activity, 16);
			int marginLeft = ViewUtils.dip2px(activity, 16);
			int marginTop = ViewUtils.dip2px(activity, 13);
			int marginBottom = ViewUtils.dip2px(activity, 12);
			closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
			closeButton.setPadding(marginRight, marginTop, marginLeft,
					marginBottom);

			RelativeLayout.LayoutParams closeImgViewParams = new RelativeLayout.LayoutParams(
					ViewUtils.dip2px(activity, 42),
					ViewUtils.dip2px(activity, 37));
			closeButton.setLayoutParams(closeImgViewParams);
			closeImgViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			closeImgViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			closeImgViewParams.topMargin = 0;
			closeImgViewParams.rightMargin = 0;

			resourceLoader.setImageSelector(closeButton, "close_btn_normal.png",
					"close_btn_press.png", null, this.skinPath);
			topLayout.addView(closeButton);
		}

		// Onekey layout
		onekeyButtonLayout = new RelativeLayout(activity);
		// The one-key button is 270x60dp, centred and sitting 20dp above the bottom of the top
		// area.
		int marginBottom = ViewUtils.dip2px(activity, 20);
		RelativeLayout.LayoutParams onekeyParams = new RelativeLayout.LayoutParams(
				ViewUtils.dip2px(activity, 270),
				ViewUtils.dip2px(activity, 60));
		onekeyParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		onekeyParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		onekeyParams.bottomMargin = marginBottom;
		onekeyButtonLayout.setLayoutParams(onekeyParams);

		resourceLoader.setBackground(onekeyButtonLayout,
                "login_onekey_button.9.png", skinPath);

		// 手机图标
		ImageView phoneIcon = new ImageView(activity);
		// Phone icon: 20x28dp, vertically centred, 16dp from the button's left edge.
		int leftMargin = ViewUtils.dip2px(activity, 16);
		int rightMargin = ViewUtils.dip2px(activity, 16);
		RelativeLayout.LayoutParams phoneParams = new RelativeLayout.LayoutParams(
				ViewUtils.dip2px(activity, 20),
				ViewUtils.dip2px(activity, 28));
		phoneParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		phoneParams.leftMargin = leftMargin;
		phoneParams.rightMargin = rightMargin;

		resourceLoader.setImage(phoneIcon, "login_onekey_cellphone.png",
                skinPath);
		onekeyButtonLayout.addView(phoneIcon, phoneParams);

		// 分割线
		ImageView separ = new ImageView(activity);

		rightMargin = ViewUtils.dip2px(activity, 16);
		// The 52dp offset is the icon's 16dp left margin plus its 20dp width plus a 16dp gap.
		int seperLeftMargin = ViewUtils.dip2px(activity, 52);
		RelativeLayout.LayoutParams seperParam = new RelativeLayout.LayoutParams(
				ViewUtils.dip2px(activity, 2),
				ViewUtils.dip2px(activity, 30));
		seperParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		seperParam.leftMargin = seperLeftMargin;
		seperParam.rightMargin = rightMargin;
		resourceLoader.setBackground(separ,
                "login_onekey_separator.9.png", skinPath);
		onekeyButtonLayout.addView(separ, seperParam);

		// 第一行文字
		TextView titleView = new TextView(activity);
		titleView.setIncludeFontPadding(false);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		if (notInGame)
			titleView.setText(StringResolver
                    .getString(UiStringKey.login_onekey_first_title_nogame));
		else
			titleView.setText(StringResolver
                    .getString(UiStringKey.login_onekey_first_title));
		titleView.setTextColor(Color.WHITE);
		int marginTop = ViewUtils.dip2px(activity, 12);
		// At 67dp the text starts 13dp to the right of the separator's right edge (52 + 2).
		int marginLeft = ViewUtils.dip2px(activity, 67);

		RelativeLayout.LayoutParams title1Param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		title1Param.leftMargin = marginLeft;
		title1Param.topMargin = marginTop;

		onekeyButtonLayout.addView(titleView, title1Param);

		// 第二行文字
		TextView secondView = new TextView(activity);
		secondView.setIncludeFontPadding(false);
		secondView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		secondView
				.setText(StringResolver
                        .getString(UiStringKey.login_onekey_second_title));
		secondView.setTextColor(Color.parseColor("#ffe1c6"));
		// The second line starts 33dp from the top, under the first line, which starts at 12dp.
		marginTop = ViewUtils.dip2px(activity, 33);
		marginLeft = ViewUtils.dip2px(activity, 67);
		RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layParams.leftMargin = marginLeft;
		layParams.topMargin = marginTop;
		onekeyButtonLayout.addView(secondView, layParams);

		// onekeyButtonLayout already carries its params, so ALIGN_PARENT_BOTTOM and the bottom
		// margin apply inside topLayout.
		topLayout.addView(onekeyButtonLayout);

		this.addView(
				topLayout,
				ViewUtils.dip2px(activity, 320),
				ViewUtils.dip2px(activity, 138));

		RelativeLayout bottomLayout = new RelativeLayout(activity);
		resourceLoader.setBackground(bottomLayout, "login_onekey_bg_b.9.png", skinPath);

		RelativeLayout.LayoutParams hlParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// A centred row: Weibo entry, a thin separator, then the other-account entry.
		LinearLayout hlLayout = new LinearLayout(activity);
		hlLayout.setGravity(Gravity.CENTER);
		hlLayout.setLayoutParams(hlParams);

		weiboAccountView = new TextView(activity);
		weiboAccountView.setIncludeFontPadding(false);
		weiboAccountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		weiboAccountView.setTextColor(Color.parseColor("#666666"));
		weiboAccountView.setCompoundDrawablePadding(ViewUtils.dip2px(
				activity, 6));
		weiboAccountView.setGravity(Gravity.CENTER);
		weiboAccountView
				.setText(StringResolver
                        .getString(UiStringKey.login_onekey_weibo_account));
		resourceLoader.setCompoundDrawables(weiboAccountView, "login_onekey_sina_account.png", null, null, skinPath);

		ImageView seperatorImage = new ImageView(activity);
		// The unqualified LayoutParams here resolves to LinearLayout.LayoutParams, which matches
		// hlLayout as the parent.
		LayoutParams seperatorParams = new LayoutParams(
				ViewUtils.dip2px(activity, 2),
				ViewUtils.dip2px(activity, 24));
		seperatorParams.leftMargin = ViewUtils.dip2px(activity, 18);
		seperatorParams.rightMargin = ViewUtils.dip2px(activity, 18);
		seperatorImage.setLayoutParams(seperatorParams);
		resourceLoader.setBackground(seperatorImage,
                "login_onekey_account_seperator.9.png", skinPath);

		otherAccountView = new TextView(activity);
		otherAccountView.setIncludeFontPadding(false);
		otherAccountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		otherAccountView
				.setText(StringResolver
                        .getString(UiStringKey.login_onekey_other_account));
		otherAccountView.setTextColor(Color.parseColor("#666666"));
		otherAccountView.setCompoundDrawablePadding(ViewUtils.dip2px(
				activity, 6));
		otherAccountView.setGravity(Gravity.CENTER);

		resourceLoader.setCompoundDrawables(otherAccountView,
                "login_onekey_other_account.png", null, null, skinPath);

		hlLayout.addView(weiboAccountView);
		hlLayout.addView(seperatorImage);
		hlLayout.addView(otherAccountView);

		bottomLayout.addView(hlLayout);
		bottomLayout.setGravity(Gravity.CENTER);
		this.addView(bottomLayout, ViewUtils.dip2px(activity, 320),
				ViewUtils.dip2px(activity, 62));

		// Listeners are attached after every view exists; the close button gets one only when it
		// was created.
		otherAccountView.setOnClickListener(clickListener);
		weiboAccountView.setOnClickListener(clickListener);
		if (closeButton != null)
			closeButton.setOnClickListener(clickListener);
		onekeyButtonLayout.setOnClickListener(clickListener);
	}

	public final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The host activity has to forward its own onActivityResult here so the SSO handler can
		// finish authorization.
		if (sinaSsoHandler != null) {
			sinaSsoHandler.handleResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 返回true，代表已经处理。返回false，代表未处理。
	 */
	final boolean handleWeiboLoginResult(JSONObject loginJsonObj) {
		Logger.d("OneKeyLoginDlg", "return data = "
				+ (null != loginJsonObj ? "[hidden]" : "null"));
		try {
			if (null != loginJsonObj) {
				// A missing errno defaults to -1, so only an explicit 0 counts as success.
				int errno = loginJsonObj.optInt("errno", -1);
				loginJsonObj.optString("errmsg", null);
				// 微博登录成功
				if (errno == 0) {
					// The login name is read before saveLoginResult and reused by saveAccount,
					// which runs after finishWithResult; calling activity.finish does not stop the
					// rest of this method.
					String userId = ViewUtils.createLoginManager(activity, loginFlow)
							.getLoginName();
					ViewUtils.createLoginManager(activity, loginFlow)
							.saveLoginResult(loginJsonObj, userId, "auto", false);
					finishWithResult(loginJsonObj);
					ViewUtils.createLoginManager(activity, loginFlow).saveAccount(userId, skinPath);
					return true;
				}
			}
		} catch (Exception e) {
			Logger.e("OneKeyLoginDlg", "doOnWeiboLoginFine Exception!", e);
			// Any exception gives false, so doOnWeiboLoginFine takes its failure branch.
			return false;
		}
		return false;
	}

	public final void show() {
		// Hides the soft keyboard before making the panel visible.
		ViewUtils.hideSoftInput(activity);
		setVisibility(View.VISIBLE);
	}

	@Override
	public final void hide() {
		// Uses GONE so the panel takes no space, and also hides the progress if one was set.
		setVisibility(View.GONE);
		if (loginProgress != null) {
			loginProgress.hide();
		}
	}

	@Override
	public final void onWeiboLogin(WeiboAccount weiboAccount) {
		// Posts the work because the runnable touches views and the login flow, and those must run
		// on the UI thread.
		activity.runOnUiThread(new WeiboLoginRunnable(this, weiboAccount));
	}

	/**
	 * The phone check's answer, on the UI thread: a number the server got a text from logs in by
	 * the token it gave (state 2); with no SIM, or no number learnt, the user types another
	 * number (state 7).
	 */
	static class PhoneVerifyCallback implements RapidRegisterCallback {
		private final OneKeyLoginDlg owner;

		PhoneVerifyCallback(OneKeyLoginDlg owner) {
			this.owner = owner;
		}

		@Override
		public void onPhoneCheckResult(final Map result) {
			owner.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The progress was shown by verifyPhoneNumber and is hidden whatever the
					// answer.
					owner.loginProgress.hide();
					Map params = new HashMap();
					try {
						// The verifier's answer is the JSON string stored under "result".
						JSONObject json = new JSONObject((String) result.get("result"));
						int errno = json.optInt("errno", -1);
						// Examples: errno 0 or 1037 goes to state 2 with the mobile and tmptoken.
						// If either key is missing, getString throws, and the catch sends the flow
						// to state 7 with "nophonenum".
						if (errno == 0 || errno == 1037) {
							params.put("token_login_account", json.getString("mobile"));
							params.put("token_login_token", json.getString("tmptoken"));
							params.put("login_type", "4");
							params.put("is_local_phone_account", "true");
							owner.loginFlow.changeState(2, params);
							return;
						}
						// errno 9997 gives "nosim"; any other failing errno, including the default
						// -1, gives "nophonenum".
						params.put("dlgtype", errno == 9997 ? "nosim" : "nophonenum");
					} catch (JSONException e) {
						params.put("dlgtype", "nophonenum");
					}
					owner.loginFlow.changeState(7, params);
				}
			});
		}
	}

	/**
	 * The Weibo app's answer, on the UI thread: its progress goes, and a given authorization logs
	 * in.
	 */
	static class WeiboLoginRunnable implements Runnable {
		private final OneKeyLoginDlg owner;
		private final WeiboAccount account;

		WeiboLoginRunnable(OneKeyLoginDlg owner, WeiboAccount account) {
			this.owner = owner;
			this.account = account;
		}

		@Override
		public void run() {
			// A null account means no authorization came back: the progress is hidden and nothing
			// else happens.
			owner.loginProgress.hide();
			if (account != null) {
				owner.loginWithWeibo(account, account.token);
			}
		}
	}
}
