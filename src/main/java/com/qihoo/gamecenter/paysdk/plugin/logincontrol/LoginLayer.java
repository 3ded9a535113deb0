/*
 * Runs a login activity module. run takes the host activity and its intent and checks that a
 * caller callback is registered. It then sets up the window, builds every login view, and tries to
 * reach an account service. initUi builds all views once under one ResizeRelativeLayout, and after
 * that they are only shown or hidden. changeTo is the one switch that picks the visible view by an
 * integer state and records that state for getState. Binding to the account service is gated by a
 * signature check and a 1500 ms timeout posted on a Handler, shared by doBind, stopBindTimer and
 * doUnBind.
 */
package com.qihoo.gamecenter.paysdk.plugin.logincontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.qihoo.a.a.a;
import com.qihoo.gamecenter.paysdk.plugin.ResourceLookup;
import com.qihoo.gamecenter.paysdk.plugin.StringResId;
import com.qihoo.gamecenter.paysdk.plugin.account.AccountAgent;
import com.qihoo.gamecenter.paysdk.plugin.component.ResizeRelativeLayout;
import com.qihoo.gamecenter.paysdk.plugin.utils.TraceLog;
import com.qihoo.gamecenter.paysdk.plugin.utils.ViewUtil;
import com.qihoo.gamecenter.paysdk.plugin.login.LoginHelper;
import com.qihoo.gamecenter.paysdk.plugin.login.LoginListener;
import com.qihoo.gamecenter.paysdk.plugin.login.LoginTask;
import com.qihoo.gamecenter.sdk.plugin.login.view.AutoLoginProgress;
import com.qihoo.gamecenter.sdk.plugin.login.view.FindPasswordDialog;
import com.qihoo.gamecenter.sdk.plugin.login.view.FindPasswordInputDlg;
import com.qihoo.gamecenter.sdk.plugin.login.view.LoginCallback;
import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;
import com.qihoo.gamecenter.paysdk.plugin.login.view.LoginViewId;
import com.qihoo.gamecenter.sdk.plugin.login.view.ManualLoginProgress;
import com.qihoo.gamecenter.sdk.plugin.login.view.OneKeyLoginDlg;
import com.qihoo.gamecenter.sdk.plugin.login.view.PhoneRegistedDialog;
import com.qihoo.gamecenter.sdk.plugin.login.view.RegWaitSmsCodeDialog;
import com.qihoo.gamecenter.sdk.plugin.login.view.ResetPwdWithSmsCode;
import com.qihoo.gamecenter.sdk.plugin.login.view.ResetPwdWithoutSmsCode;
import com.qihoo.gamecenter.sdk.plugin.login.view.SetPasswordDialog;
import com.qihoo.gamecenter.sdk.plugin.login.view.UseOtherPhoneNumRegDialog;
import com.qihoo.gamecenter.paysdk.plugin.res.ResourceLoader;
import com.qihoo.gamecenter.plugin.common.account.AccountUtils;
import com.qihoo.gamecenter.plugin.common.utils.DrawableUtil;
import com.qihoo.gamecenter.paysdk.plugin.utils.PreferenceStore;
import com.qihoo.gamecenter.plugin.common.web.WebViewUtil;
import com.qihoo.gamecenter.sdk.common.ActivityCallbackManager;
import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.plugin.modules.ActivityModule;
import com.garvotor.outsdk.component.WebViewEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoginLayer implements ActivityModule, LoginListener, LoginCallback {
	private static final String TAG = "LoginLayer";

	/**
	 * App store account-service version from AccountUtils. tryToConnectAccountService sets and
	 * logs it before any connect action runs.
	 */
	int mAppStoreServiceVer;
	
	/**
	 * startBindTimer passes this to postDelayed, so BindTimeoutTask runs 1500 ms after a
	 * successful bindService unless stopBindTimer removes it first.
	 */
	private static final long BIND_LOGIN_SRV_TIME_OUT = 1500;//绑定服务超时时间，1500ms
	/**
	 * SDK version string from the "insdk_version" intent extra, given to every dialog and progress
	 * view when it is built.
	 */
	private String mInSDKVer;
	/**
	 * Read from the "screen_orientation" extra, which defaults to true. It must be set before
	 * initUi, because initParentGuardianshipLayout picks the bar's bottom margin from it.
	 */
	private boolean mIsLandscape;//是否运行在横屏状态
	/**
	 * Last state passed to changeTo, stored even when no case matches. getState returns it.
	 */
	int mUiState;
	/**
	 * Launch intent stored by run and handed to every dialog.
	 */
	Intent mIntent;
	/**
	 * Host activity, null until run passes its callback check. Every method that builds views or
	 * binds needs run to have set it first.
	 */
	protected Activity mContainer;
	a mAccountService;//账号服务代理对象
	AccountAgent mAccountAgent;
	private Runnable mLoginSrvTimeOut;//绑定服务超时处理
	private Handler mLoginSrvHandler;
	/**
	 * A new connection for each doBind attempt. It is set back to null when bindService returns
	 * false and after doUnBind, so doUnBind only unbinds a connection that bindService accepted.
	 */
	LoginServiceConnection mLoginSrvConn;
	WebViewEx mWebView;
	/**
	 * Centred container for the dialogs; each dialog, or its ScrollView wrapper, is one child.
	 */
	private LinearLayout mMainLayout;
	LinearLayout mParentGuardianshipLayout;
	/**
	 * Root view set as the activity content. It holds mMainLayout, the two progress views, the
	 * guardianship bar and, once created, the web view.
	 */
	ResizeRelativeLayout mMainLayoutParent;
	private Button mGuardianshipBtn;
	/**
	 * Resource loader taken in run. The guardianship button's background is loaded through it.
	 */
	private ResourceLoader mLoadResource;
	/**
	 * One progress view shared by the dialogs, each of which receives it through
	 * setManualLoginProgress.
	 */
	private ManualLoginProgress mManualLoginProgress;
	/**
	 * Login input dialog. State 4 reads its current account name when changeTo gets no params.
	 */
	LoginInputDialog mLoginInputDialog;
	private AutoLoginProgress mAutoLoginProgress;
	private FindPasswordDialog mFindPasswordDialog;
	private SetPasswordDialog mSetPasswordDialog;
	PhoneRegistedDialog mPhoneRegistedDialog;
	/**
	 * Three instances of the same dialog type, told apart by the mode string given when each is
	 * built ("nosim", "nophonenum", "360register"). changeTo state 7 picks among them.
	 */
	private UseOtherPhoneNumRegDialog mUseOtherPhoneNumDialogNoSim, mUseOtherPhoneNumDialogNoPhone, mUseOtherPhoneRegDlg;
	private RegWaitSmsCodeDialog mRegWaitSmsCodeDialog;
	private FindPasswordInputDlg mFindPwdInputDialog;
	private ResetPwdWithSmsCode mResetPwdWithSmsCode;
	private ResetPwdWithoutSmsCode mResetPwdWithoutSmsCode;
	OneKeyLoginDlg mOneKeyLoginDlg;
	long mStartLoginCost;//登录接口启动的时间点，用于统计耗时
	/**
	 * Start time, in ms, of the latest doBind call, taken before the signature check.
	 */
	long mBindServiceCost;
	
	/**
	 * 绑定login服务.
	 * @return 返回true表示发起bind服务请求成功，否则返回false.
	 */	
	final boolean doBind(String packageName,String className,String signMD5) {
		mBindServiceCost = System.currentTimeMillis();
		Intent i = new Intent("com.qihoo.accountcenter.action.START_ACCOUNT_SERVICE");
		i.setComponent(new ComponentName(packageName, className));
	    // The service is bound only when AccountUtils accepts the package's signature against
	    // signMD5. A rejection returns false before any connection object exists, so no timer is
	    // started.
	    boolean isLegal = AccountUtils.foundLegalPublicKey(mContainer,i, packageName, signMD5);
	    if(isLegal){
	    	TraceLog.log("TRACE_ACCOUNT", "账号服务签名合法，通过检查");
	    }else{
	    	TraceLog.log("TRACE_ACCOUNT", "账号服务签名不合法，放弃绑定");
	    	return false;
	    }
	    boolean ret = false;
	    // The connection receives this layer, which lets its callbacks reach the layer's state.
	    mLoginSrvConn = new LoginServiceConnection(this);
        ret = mContainer.bindService(i, mLoginSrvConn, Context.BIND_AUTO_CREATE);

        if(ret == true) {
			// resetBindTimer cancels any timeout left by an earlier bind before it creates a new
			// Handler and task; startBindTimer then posts the new task. Without the reset, the old
			// task would stay queued and could fire during the new attempt.
			resetBindTimer();
			startBindTimer();
        } else {
        	// Cleared so doUnBind does not call unbindService for a connection the system did not
        	// accept.
        	mLoginSrvConn = null;
            TraceLog.log("TRACE_ACCOUNT", "绑定账号服务失败");
        }
        
        return ret;
	}

	final void doUnBind() {
		// The pending timeout is removed first, so BindTimeoutTask cannot run after the connection
		// is released.
		stopBindTimer();
		if(mLoginSrvConn != null) {
			mContainer.unbindService(mLoginSrvConn);
			mLoginSrvConn = null;
			TraceLog.log("TRACE_ACCOUNT", "doUnBind unbindService");
		} else 
			TraceLog.log("TRACE_ACCOUNT", "doUnBind do nothing");
	}
	
	/**
	 * Added to the root layout rather than to mMainLayout, next to the shared manual progress
	 * view.
	 */
	private void initAutoLoginProgress() {
		mAutoLoginProgress = new AutoLoginProgress(mContainer, mIntent, mInSDKVer, this);
		mMainLayoutParent.addView(mAutoLoginProgress);
	}
	
	private void initFindPasswordDialog() {
		mFindPasswordDialog = new FindPasswordDialog(mContainer, mInSDKVer, mIntent, this);
		mMainLayout.addView(mFindPasswordDialog);
	}
	
	private void initFindPwdInputDialog() {
		mFindPwdInputDialog = new FindPasswordInputDlg(mContainer, mInSDKVer, mIntent, this);//输入手机号找回密码的界面
		mFindPwdInputDialog.setManualLoginProgress(mManualLoginProgress);
		// Wrapped in a ScrollView so the dialog can scroll when its content is taller than the
		// space left, for example after initUi sets the window to resize for the soft keyboard.
		ScrollView sv = new ScrollView(mContainer);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
	        		FrameLayout.LayoutParams.WRAP_CONTENT, 
	        		FrameLayout.LayoutParams.WRAP_CONTENT);
        sv.setLayoutParams(lp);
		sv.addView(mFindPwdInputDialog);
		mMainLayout.addView(sv);
	}
	
	private void initLoginInputDialog() {
		// Receives the window's current flags and the AccountAgent that run builds. It is created
		// after initMainLayout because it is given mMainLayoutParent.
		mLoginInputDialog = new LoginInputDialog(mContainer, mContainer.getWindow().getAttributes().flags, mInSDKVer, mIntent, mAccountAgent, this);
		mLoginInputDialog.setMainLayoutParent(mMainLayoutParent);
		mLoginInputDialog.setManualLoginProgress(mManualLoginProgress);
		ScrollView sv = new ScrollView(mContainer);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
	        		FrameLayout.LayoutParams.WRAP_CONTENT, 
	        		FrameLayout.LayoutParams.WRAP_CONTENT);
        sv.setLayoutParams(lp);
		sv.addView(mLoginInputDialog);
		// The touch listener is set on the scroll wrapper, not on the dialog, so it sees touches
		// across the whole scrollable area.
		sv.setOnTouchListener(new LoginInputTouchListener(this));
		mMainLayout.addView(sv);		
	}
	
	/**
	 * Builds the root, its guardianship bar and the centred dialog container, then sets the root
	 * as the activity's content view. Every other init method adds children to these views, so
	 * initUi calls this one first.
	 */
	private void initMainLayout() {
		mMainLayoutParent = new ResizeRelativeLayout(mContainer);
		// The root's ID is the enum ordinal, the same value the guardianship bar uses in its BELOW
		// rule.
		mMainLayoutParent.setId(LoginViewId.MAIN_LAYOUT_ID.ordinal());

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mMainLayoutParent.setLayoutParams(lp);
	
		// The bar is added before mMainLayout, so it comes earlier in the root's child order.
		initParentGuardianshipLayout();
		
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mMainLayout = new LinearLayout(mContainer);
		mMainLayout.setLayoutParams(lp);
		mMainLayoutParent.addView(mMainLayout);
		
		// Content is set only here, after run has requested its window features. Android requires
		// requestWindowFeature to come before setContentView.
		mContainer.setContentView(mMainLayoutParent);		
	}
	
	/**
	 * Created hidden; the dialogs show it through the reference that setManualLoginProgress passes
	 * them.
	 */
	private void initManualLoginProgress() {
		mManualLoginProgress = new ManualLoginProgress(mContainer, mInSDKVer);
		mManualLoginProgress.hide();
		mMainLayoutParent.addView(mManualLoginProgress);
	}
	
	private void initOnkeyLoginDlg() {
		mOneKeyLoginDlg = new OneKeyLoginDlg(mContainer, mInSDKVer, mIntent, this);
		mOneKeyLoginDlg.setManualLoginProgress(mManualLoginProgress);
		mMainLayout.addView(mOneKeyLoginDlg);
	}
	
	/**
	 * Builds a bar holding one guardianship button, anchored to the bottom of the root. It reads
	 * mIsLandscape and mLoadResource, which run sets before initUi.
	 */
	private void initParentGuardianshipLayout() {
		mParentGuardianshipLayout = new LinearLayout(mContainer);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		//家长监护按钮位于主布局下方
		lp.addRule(RelativeLayout.BELOW, LoginViewId.MAIN_LAYOUT_ID.ordinal());
		mParentGuardianshipLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		//竖屏时底部留出边距
		if(mIsLandscape){
			lp.setMargins(0, 0, 0, 0);
		}else{
			// Portrait gets a 7 dp bottom margin, turned into pixels for this screen by
			// ViewUtil.dip2px. Landscape gets no margin.
			lp.setMargins(0, 0, 0, ViewUtil.dip2px(mContainer, 7f));
		}
		mParentGuardianshipLayout.setLayoutParams(lp);
		mGuardianshipBtn = new Button(mContainer);
		mGuardianshipBtn.setText(ResourceLookup.getString(StringResId.pay_login_parent_guardianship_tip));
		mGuardianshipBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		// Padding is 5 dp top and bottom and 10 dp left and right.
		int ht = ViewUtil.dip2px(mContainer, 5F);
		int wd = ViewUtil.dip2px(mContainer, 10F);
		mGuardianshipBtn.setPadding(wd,ht,wd,ht);
        mGuardianshipBtn.setTextColor(0xffb2ae8d);
		mGuardianshipBtn.setOnClickListener(new GuardianshipClickListener(this));
		// The state backgrounds come from the two resource IDs through mLoadResource, which must
		// already be assigned.
		mLoadResource.setStateBackground(mGuardianshipBtn, 0x86000018, 0x86000019, 0);
		mParentGuardianshipLayout.addView(mGuardianshipBtn);
		mMainLayoutParent.addView(mParentGuardianshipLayout);
	}
	
	/**
	 * Replaces the guardianship bar with a web view that loads the guardianship page, then hides
	 * every login view through changeTo(0). It uses mMainLayoutParent and all the dialogs, so
	 * initUi must have run first.
	 */
	@SuppressLint("NewApi") //移除"searchBoxJavaBridge_"接口，防止安全漏洞
	final void initParentGuardianshipViewer() {
		mWebView = new WebViewEx(mContainer);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.setVerticalScrollBarEnabled(false);
		// removeJavascriptInterface exists only from API 11 (HONEYCOMB), so older devices skip the
		// call.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {		
			mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		}
		mWebView.setOnLongClickListener(new WebLongClickListener(this));
	   
		String pgpageurl = "http://static.example/images/v2/wan/gamezone/day/2011/10/13/wcn/index.htm";
		WebViewUtil.loadUrl(mWebView, pgpageurl);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		mMainLayoutParent.addView(mWebView, lp);
		// The bar is removed, leaving the web view and the hidden login views in the root.
		mMainLayoutParent.removeView(mParentGuardianshipLayout);
		changeTo(0, null, "LoginLayer,initParentGuardianshipViewer");//隐藏全部登录界面
	}
	
	private void initPhoneUsedDialog() {
		mPhoneRegistedDialog = new PhoneRegistedDialog(mContainer, mInSDKVer, mIntent, this);
		mPhoneRegistedDialog.setManualLoginProgress(mManualLoginProgress);
		ScrollView sv = new ScrollView(mContainer);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, 
	    		FrameLayout.LayoutParams.WRAP_CONTENT);
		sv.setLayoutParams(lp);
		sv.addView(mPhoneRegistedDialog);
		mMainLayout.addView(sv);
	}

	private void initRegWaitSmsCodeDialog() {
		mRegWaitSmsCodeDialog = new RegWaitSmsCodeDialog(mContainer, mInSDKVer, mIntent, this);
		mRegWaitSmsCodeDialog.setManualLoginProgress(mManualLoginProgress);
		mMainLayout.addView(mRegWaitSmsCodeDialog);			
	}
	
	private void initResetPwdWithSmsCode() {
		mResetPwdWithSmsCode = new ResetPwdWithSmsCode(mContainer, mInSDKVer, mIntent, this);
		mResetPwdWithSmsCode.setManualLoginProgress(mManualLoginProgress);
		mMainLayout.addView(mResetPwdWithSmsCode);
	}
	
	private void initResetPwdWithoutSmsCodeDlg() {
		mResetPwdWithoutSmsCode = new ResetPwdWithoutSmsCode(mContainer, mInSDKVer, mIntent, this);
		mResetPwdWithoutSmsCode.setManualLoginProgress(mManualLoginProgress);
		mMainLayout.addView(mResetPwdWithoutSmsCode);		
	}
	
	private void initSetPasswordDialog() {
		mSetPasswordDialog = new SetPasswordDialog(mContainer, mInSDKVer, mIntent, this);
		mSetPasswordDialog.setManualLoginProgress(mManualLoginProgress);
		ScrollView sv = new ScrollView(mContainer);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, 
	    		FrameLayout.LayoutParams.WRAP_CONTENT);
		sv.setLayoutParams(lp);
		sv.addView(mSetPasswordDialog);
		mMainLayout.addView(sv);		
	}

	/**
	 * Builds every view in a fixed order and ends with changeTo(0), so nothing is visible until a
	 * caller picks a state. run calls it once, after setting the container, intent, version,
	 * orientation, resource loader and account agent.
	 */
	final void initUi() {
		// Comes first because every later init adds its view to mMainLayoutParent or mMainLayout.
		initMainLayout();
		/* 共用的登录进度界面，须在其他界面之前初始化，
		   因为其他界面都通过setManualLoginProgress持有它
		*/
		initManualLoginProgress();
		// The dialogs become children of mMainLayout in this call order. All of them must exist
		// before changeTo runs, because changeTo calls show or hide on each one directly.
		initLoginInputDialog();
		initAutoLoginProgress();
		initFindPasswordDialog();
		initSetPasswordDialog();
		initPhoneUsedDialog();
		initUseOtherPhoneDialog();
		initRegWaitSmsCodeDialog();
		initFindPwdInputDialog();		
		initResetPwdWithSmsCode();
		initResetPwdWithoutSmsCodeDlg();
		initOnkeyLoginDlg();
		
		// 输入法整个界面上移，初始不弹出输入法
		mContainer.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Starts with every dialog hidden; hideAll also sets the guardianship button to GONE.
		changeTo(0, null, "LoginLayer,initUi");
	}

	/**
	 * Builds the three mode variants of the same dialog. Each gets its own ScrollView and shares
	 * the manual progress view.
	 */
	private void initUseOtherPhoneDialog() {
		//no sim card
		mUseOtherPhoneNumDialogNoSim = new UseOtherPhoneNumRegDialog(mContainer, mInSDKVer, mIntent, this, "nosim");
		mUseOtherPhoneNumDialogNoSim.setManualLoginProgress(mManualLoginProgress);
		ScrollView sv = new ScrollView(mContainer);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, 
	    		FrameLayout.LayoutParams.WRAP_CONTENT);
		sv.setLayoutParams(lp);
		sv.addView(mUseOtherPhoneNumDialogNoSim);
		mMainLayout.addView(sv);
		
		//can't get phone number
		mUseOtherPhoneNumDialogNoPhone = new UseOtherPhoneNumRegDialog(mContainer, mInSDKVer, mIntent, this, "nophonenum");
		mUseOtherPhoneNumDialogNoPhone.setManualLoginProgress(mManualLoginProgress);
		ScrollView sv1 = new ScrollView(mContainer);
		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, 
	    		FrameLayout.LayoutParams.WRAP_CONTENT);
		sv1.setLayoutParams(lp1);
		sv1.addView(mUseOtherPhoneNumDialogNoPhone);
		mMainLayout.addView(sv1);
		
		//register with a phone number
		mUseOtherPhoneRegDlg = new UseOtherPhoneNumRegDialog(mContainer, mInSDKVer, mIntent, this, "360register");
		mUseOtherPhoneRegDlg.setManualLoginProgress(mManualLoginProgress);
		ScrollView sv2 = new ScrollView(mContainer);
		FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, 
	    		FrameLayout.LayoutParams.WRAP_CONTENT);
		sv2.setLayoutParams(lp2);
		sv2.addView(mUseOtherPhoneRegDlg);
		mMainLayout.addView(sv2);
	}

	/**
	 * Cancels any pending timeout, then creates a new Handler and a new BindTimeoutTask. Only
	 * startBindTimer posts the task.
	 */
	private void resetBindTimer() {
		stopBindTimer();
		// The no-argument Handler binds to the calling thread's Looper, so doBind must run on a
		// thread that has one, such as the UI thread.
		mLoginSrvHandler = new Handler();
		mLoginSrvTimeOut = new BindTimeoutTask(this);
	}
	
	/**
	 * Posts only when resetBindTimer has created both objects; before the first doBind it does
	 * nothing.
	 */
	private void startBindTimer() {
		if((mLoginSrvHandler != null) && (mLoginSrvTimeOut != null)){
			mLoginSrvHandler.postDelayed(mLoginSrvTimeOut,BIND_LOGIN_SRV_TIME_OUT);
		}
	}
	
	/**
	 * Removes the posted task if there is one. It has no effect when nothing is pending or before
	 * any bind.
	 */
	final void stopBindTimer() {
		if((mLoginSrvHandler != null) && (mLoginSrvTimeOut != null))
			mLoginSrvHandler.removeCallbacks(mLoginSrvTimeOut);
	}
	
	/**
	 * Records the app store service version, then tries BindServiceAction and then
	 * StoreVersionAction. It stops at the first action that is available and whose execute returns
	 * true. If neither succeeds, the loop ends after logging. Every cost is measured from
	 * mStartLoginCost, which run sets.
	 */
	final void tryToConnectAccountService(){
		mAppStoreServiceVer = AccountUtils.getAppStoreAccountServiceVersion(mContainer);
		TraceLog.log("TRACE_ACCOUNT", "mAppStoreServiceVer="+mAppStoreServiceVer);
		//依次尝试各连接方案，直到某个方案完成
		List<ConnectAction> lst = new LinkedList<ConnectAction>();
		lst.add(new BindServiceAction(this));
		lst.add(new StoreVersionAction(this));
		ConnectAction action;
		for(int i=0;i<lst.size();++i){
			action = lst.get(i);
			// isAvailable is checked first, so execute never runs on an unavailable action. When
			// execute returns false, the next action is tried.
			if(action.isAvailable() && action.execute()){
				TraceLog.log("TRACE_ACCOUNT", "final action COST="+(System.currentTimeMillis() - mStartLoginCost));
				break;
			}
			TraceLog.log("TRACE_ACCOUNT", "action COST="+(System.currentTimeMillis() - mStartLoginCost));
		}
		TraceLog.log("TRACE_ACCOUNT", "end tryToConnectAccountService COST="+(System.currentTimeMillis() - mStartLoginCost));
	}
	
	/**
	 * Shows the view for uiState, hides the others, then stores uiState. Cases exist for 0 and 2
	 * to 12; any other value, including 1, changes no view but is still stored. subUiState matters
	 * only for state 2. params goes to the shown view's show or fill call, and trace is used only
	 * in the log.
	 */
	@SuppressWarnings("rawtypes")
	public void changeTo(int uiState, int subUiState, Map params, String trace){
		// The target name and each params entry are logged only when tracing is on, so otherwise
		// the map is not walked.
		if(TraceLog.isEnabled()){
			TraceLog.log("TRACE_ACCOUNT", "切换界面到:"+getUiName(uiState,subUiState)+". 来源:"+trace);
			if(params != null){
				StringBuilder keyValueInfo = new StringBuilder();
				Set<Map.Entry> ent = params.entrySet();
				for(Map.Entry<String, String> e:ent){
					keyValueInfo.append(",key=").append(e.getKey()).append(",val=").append(e.getValue());
				}
				TraceLog.log("TRACE_ACCOUNT", "且携带数据"+keyValueInfo.toString());
			}
		}
		switch(uiState) {
			case 0 : { //隐藏全部界面
				hideAll();
				break;
			} 
			case 2 : //登录输入对话框
				// In state 2, sub-state 2 only starts automatic login on the input dialog, and
				// sub-state 1 only clears its account list. Neither changes visibility, though
				// mUiState still becomes 2. Any other sub-state, including the -1 from the
				// three-argument overload, shows the input dialog.
				if (2 == subUiState) {
					mLoginInputDialog.startAutoLogin();
				} else if (1 == subUiState) {
					mLoginInputDialog.setAccountList(null);
					
				} else {
					mFindPasswordDialog.hide();
					mAutoLoginProgress.hide();
					mSetPasswordDialog.hide();
					mPhoneRegistedDialog.hide();
					mUseOtherPhoneNumDialogNoSim.hide();
					mUseOtherPhoneNumDialogNoPhone.hide();
					mUseOtherPhoneRegDlg.hide();
					mRegWaitSmsCodeDialog.hide();
					mFindPwdInputDialog.hide();
					mResetPwdWithSmsCode.hide();
					mResetPwdWithoutSmsCode.hide();
					mOneKeyLoginDlg.hide();
					
					// The input dialog is shown with params after every other dialog is hidden,
					// and the guardianship button becomes visible.
					mLoginInputDialog.show(params);
					//家长监护按钮
					mGuardianshipBtn.setVisibility(View.VISIBLE);
				}
				break;
			case 3 : //找回密码对话框
				mFindPasswordDialog.show();
				mLoginInputDialog.hide();
				mAutoLoginProgress.hide();
				mSetPasswordDialog.hide();
				mPhoneRegistedDialog.hide();
				mUseOtherPhoneNumDialogNoSim.hide();
				mUseOtherPhoneNumDialogNoPhone.hide();
				mUseOtherPhoneRegDlg.hide();
				mRegWaitSmsCodeDialog.hide();
				mFindPwdInputDialog.hide();
				mResetPwdWithSmsCode.hide();
				mResetPwdWithoutSmsCode.hide();					
				//家长监护按钮
				mGuardianshipBtn.setVisibility(View.GONE);
				mOneKeyLoginDlg.hide();
				break;
			case 4 : //自动登录等待
				// The views' own text, else the account currently held by the login input dialog,
				// so that dialog must be filled in before switching to this state.
				Map progress = params;
				if (progress == null) {
					progress = new HashMap();
					progress.put("login_progress_username", mLoginInputDialog.getAccountName());
				}
				mAutoLoginProgress.setProgress(progress);
				mLoginInputDialog.hide();
				mFindPasswordDialog.hide();
				mSetPasswordDialog.hide();
				mPhoneRegistedDialog.hide();
				mUseOtherPhoneNumDialogNoSim.hide();
				mUseOtherPhoneNumDialogNoPhone.hide();
				mUseOtherPhoneRegDlg.hide();
				mRegWaitSmsCodeDialog.hide();
				mFindPwdInputDialog.hide();
				mResetPwdWithSmsCode.hide();
				mResetPwdWithoutSmsCode.hide();
				//家长监护按钮
				mGuardianshipBtn.setVisibility(View.VISIBLE);
				mOneKeyLoginDlg.hide();
				break;
			case 5 : //设置密码对话框
				mSetPasswordDialog.show(params);
				mFindPasswordDialog.hide();
				mLoginInputDialog.hide();
				mAutoLoginProgress.hide();
				mPhoneRegistedDialog.hide();
				mUseOtherPhoneNumDialogNoSim.hide();
				mUseOtherPhoneNumDialogNoPhone.hide();
				mUseOtherPhoneRegDlg.hide();
				mRegWaitSmsCodeDialog.hide();
				mFindPwdInputDialog.hide();
				mResetPwdWithSmsCode.hide();
				mResetPwdWithoutSmsCode.hide();					
				//家长监护按钮
				mGuardianshipBtn.setVisibility(View.GONE);
				mOneKeyLoginDlg.hide();
				break;
			case 6 : //电话号码已经被注册对话框
				mPhoneRegistedDialog.show(params);
				mFindPasswordDialog.hide();
				mLoginInputDialog.hide();
				mAutoLoginProgress.hide();
				mSetPasswordDialog.hide();
				mUseOtherPhoneNumDialogNoSim.hide();
				mUseOtherPhoneNumDialogNoPhone.hide();
				mUseOtherPhoneRegDlg.hide();
				mRegWaitSmsCodeDialog.hide();
				mFindPwdInputDialog.hide();
				mResetPwdWithSmsCode.hide();
				mResetPwdWithoutSmsCode.hide();
				mOneKeyLoginDlg.hide();
				//家长监护按钮
				mGuardianshipBtn.setVisibility(View.GONE);				
				break;
			case 7 : //switch to use other phone number, and send vercode
				boolean swithTo = false;
				// A "dlgtype" of "nosim" or "nophonenum" fills that dialog and hides the other
				// two. A null map, a missing key or any other value falls through to the
				// "360register" dialog, which receives params unchanged, even when it is null.
				if(params != null) {
					String dlgType = (String)params.get("dlgtype");
					if("nosim".equals(dlgType)) {
						swithTo = true;
						mUseOtherPhoneNumDialogNoSim.fillPhoneNumber(params);
						mUseOtherPhoneNumDialogNoPhone.hide();
						mUseOtherPhoneRegDlg.hide();
					} else if("nophonenum".equals(dlgType)) {
						swithTo = true;
						mUseOtherPhoneNumDialogNoPhone.fillPhoneNumber(params);
						mUseOtherPhoneNumDialogNoSim.hide();
						mUseOtherPhoneRegDlg.hide();
					}
				}

				if(!swithTo) {
					mUseOtherPhoneRegDlg.fillPhoneNumber(params);
					mUseOtherPhoneNumDialogNoPhone.hide();
					mUseOtherPhoneNumDialogNoSim.hide();
				}
				mPhoneRegistedDialog.hide();
				mFindPasswordDialog.hide();
				mLoginInputDialog.hide();
				mAutoLoginProgress.hide();
				mSetPasswordDialog.hide();
				mRegWaitSmsCodeDialog.hide();
				mFindPwdInputDialog.hide();
				mResetPwdWithSmsCode.hide();
				mResetPwdWithoutSmsCode.hide();
				
				mOneKeyLoginDlg.hide();
				
				//家长监护按钮
				mGuardianshipBtn.setVisibility(View.GONE);				
				break;
			case 8 : //switch to use other phone number, and wait verify code
				mRegWaitSmsCodeDialog.show(params);
				mUseOtherPhoneNumDialogNoSim.hide();
				mUseOtherPhoneNumDialogNoPhone.hide();
				mUseOtherPhoneRegDlg.hide();
				mPhoneRegistedDialog.hide();
				mFindPasswordDialog.hide();
				mLoginInputDialog.hide();
				mAutoLoginProgress.hide();
				mSetPasswordDialog.hide();
				mFindPwdInputDialog.hide();
				mResetPwdWithSmsCode.hide();
				mResetPwdWithoutSmsCode.hide();
				
				mOneKeyLoginDlg.hide();
				
				//家长监护按钮
				mGuardianshipBtn.setVisibility(View.GONE);				
				break;
			case 9 : //输入电话号码
				mFindPwdInputDialog.showWithAccount(params);
				
				mRegWaitSmsCodeDialog.hide();
				mUseOtherPhoneNumDialogNoSim.hide();
				mUseOtherPhoneNumDialogNoPhone.hide();
				mUseOtherPhoneRegDlg.hide();
				mPhoneRegistedDialog.hide();
				mFindPasswordDialog.hide();
				mLoginInputDialog.hide();
				mAutoLoginProgress.hide();
				mSetPasswordDialog.hide();
				mResetPwdWithSmsCode.hide();
				mResetPwdWithoutSmsCode.hide();
				
				mOneKeyLoginDlg.hide();
				
				//家长监护按钮
				mGuardianshipBtn.setVisibility(View.GONE);				
				break;
			case 10 : //自动获取到验证码的密码重设界面
				mResetPwdWithSmsCode.show(params);
				
				mFindPwdInputDialog.hide();
				mRegWaitSmsCodeDialog.hide();
				mUseOtherPhoneNumDialogNoSim.hide();
				mUseOtherPhoneNumDialogNoPhone.hide();
				mUseOtherPhoneRegDlg.hide();
				mPhoneRegistedDialog.hide();
				mFindPasswordDialog.hide();
				mLoginInputDialog.hide();
				mAutoLoginProgress.hide();
				mSetPasswordDialog.hide();
				mResetPwdWithoutSmsCode.hide();
				
				mOneKeyLoginDlg.hide();
				
				//家长监护按钮
				mGuardianshipBtn.setVisibility(View.GONE);
				break;
			case 11 : //未获取到验证码的密码重设界面
				mResetPwdWithoutSmsCode.show(params);
				
				mFindPwdInputDialog.hide();
				mRegWaitSmsCodeDialog.hide();
				mUseOtherPhoneNumDialogNoSim.hide();
				mUseOtherPhoneNumDialogNoPhone.hide();
				mUseOtherPhoneRegDlg.hide();
				mPhoneRegistedDialog.hide();
				mFindPasswordDialog.hide();
				mLoginInputDialog.hide();
				mAutoLoginProgress.hide();
				mSetPasswordDialog.hide();
				mResetPwdWithSmsCode.hide();
				
				mOneKeyLoginDlg.hide();
				
				//家长监护按钮
				mGuardianshipBtn.setVisibility(View.GONE);
				break;
			case 12 : //一键登录界面
				mOneKeyLoginDlg.show();
				
				mResetPwdWithoutSmsCode.hide();
				mFindPwdInputDialog.hide();
				mRegWaitSmsCodeDialog.hide();
				mUseOtherPhoneNumDialogNoSim.hide();
				mUseOtherPhoneNumDialogNoPhone.hide();
				mUseOtherPhoneRegDlg.hide();
				mPhoneRegistedDialog.hide();
				mFindPasswordDialog.hide();
				mLoginInputDialog.hide();
				mAutoLoginProgress.hide();
				mSetPasswordDialog.hide();
				mResetPwdWithSmsCode.hide();					
				break;
			default :
				break;
		}
		// Stored after the switch, so a getState call made while a view is shown or hidden still
		// returns the previous state.
		mUiState = uiState;
	}
	
	/**
	 * Passes -1 as the sub-state, so state 2 always takes the branch that shows the input dialog.
	 */
	@Override
	public void changeTo(int uiState, Map params, String trace) {
		changeTo(uiState, -1, params, trace);
	}

	/**
	 * Returns the state last stored by changeTo; after initUi this is 0 until another state is
	 * chosen.
	 */
	@Override
	public int getState() {
		return mUiState;
	}
	
	/**
	 * Maps a state and sub-state to the trace label logged by changeTo, and returns null for any
	 * state without a case, such as 1 or 13. subState changes only the state 2 label. For example,
	 * (2, 2) yields "login input dialog, not shown, login service bound, initialising, requesting
	 * user list".
	 */
	public String getUiName(int state,int subState){
		String name;
		switch(state){
			case 0 : {
				name = "隐藏全部界面";
				break;
			} 
			case 2 :
				String subName = "";
				switch(subState){
				case 1:
					subName=subName+"不显示,未绑定登录服务,初始化";
					break;
				case 2:
					subName=subName+"不显示,已绑定登录服务,初始化,请求用户列表";
					break;
				default:
					subName=subName+"显示";
					break;
				}
				name = "登录输入对话框,"+subName;
				break;
			case 3 : 
				name = "找回密码对话框";
				break;
			case 4 : 
				name = "自动登录等待";
				break;
			case 5 : 
				name = "设置密码对话框";
				break;
			case 6 : 
				name = "电话号码已经被注册对话框";
				break;
			case 7 : //switch to use other phone number, and send vercode
				name = "使用其他手机号码对话框";
				break;
			case 8 : //switch to use other phone number, and wait verify code
				name = "使用其他手机号注册等待验证码界面";
				break;
			case 9 : //输入手机号找回密码
				name = "找回密码输入手机号账号的界面";
				break;
			case 10 : 
				name = "自动获取到验证码的密码重设界面";
				break;
			case 11 : 
				name = "未获取到验证码的密码重设界面";
				break;
			case 12 :
				name = "一键登录界面";
				break;
			default:
				name = null;	
		}
		return name;
	}
	
	/**
	 * Hides every dialog and the guardianship button. It does not touch mManualLoginProgress and
	 * does not change mUiState; changeTo(0) does both the hiding and the storing.
	 */
	public void hideAll() {
		mLoginInputDialog.hide();
		mFindPasswordDialog.hide();
		mAutoLoginProgress.hide();
		mSetPasswordDialog.hide();
		mPhoneRegistedDialog.hide();
		mUseOtherPhoneNumDialogNoSim.hide();
		mUseOtherPhoneNumDialogNoPhone.hide();
		mUseOtherPhoneRegDlg.hide();
		mRegWaitSmsCodeDialog.hide();
		mFindPwdInputDialog.hide();
		mResetPwdWithSmsCode.hide();
		mResetPwdWithoutSmsCode.hide();
		
		//家长监护按钮
		mGuardianshipBtn.setVisibility(View.GONE);
		
		mOneKeyLoginDlg.hide();
	}

	@Override
	public void onLoginSuccess(String traceInfo, String traceData) {
	}
	
	/**
	 * Entry point called with the host activity and its intent; data must not be null. If the
	 * "callback_id" extra (0 when absent) names no registered callback, the activity is finished
	 * and nothing else happens. Otherwise it stores state, may start a background LoginTask, sets
	 * orientation and window features, installs the control proxy, builds the UI and starts
	 * connecting.
	 */
	@Override
	public void run(ActivityControlInterface aci, int requestCode, Intent data) {
		TraceLog.log(TAG,"run() called");
		
		TraceLog.log("TRACE_ACCOUNT", "登录或切换账号接口开始>>>FUNCTION_CODE="+data.getIntExtra("function_code", -1));
		if(!ActivityCallbackManager.isCallbackExist(data.getLongExtra(
				"callback_id", 0))){
			((Activity)aci).finish();
		}else{
			// Start of the timing that every later COST log in tryToConnectAccountService measures
			// against.
			mStartLoginCost = System.currentTimeMillis();
			
		    // 容器和参数参数
		    mContainer = (Activity) aci;
		    mIntent = data;
		    mInSDKVer = mIntent.getStringExtra("insdk_version");

		    // Must be set before initUi, because the guardianship button's background is loaded
		    // through it.
		    mLoadResource = ResourceLoader.getInstance(mContainer);
		    
		    // 距上次记录时间超过60天时，启动后台任务
		    if (LoginHelper.sInstance == null) {
		    	LoginHelper.sInstance = new LoginHelper(mContainer);
		    }
		    LoginHelper helper = LoginHelper.sInstance;
		    // Skipped while an update is already marked as running, or when the helper has no
		    // context.
		    if (!helper.mUpdating && helper.mContext != null) {
		    	NetworkInfo activeNetworkInfo = ((ConnectivityManager) helper.mContext
		    			.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		    	// The task may start only with no active network, an unavailable one, or Wi-Fi;
		    	// any other active connection type skips it.
		    	if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()
		    			|| activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
		    		long now = System.currentTimeMillis();
		    		String lastTs = PreferenceStore.getString(helper.mContext, "appstore_service_min_ver_ts");
		    		// A missing or empty stored timestamp counts as 0, so the elapsed time is very
		    		// large and the task starts. Long.parseLong throws NumberFormatException on a
		    		// non-numeric stored value.
		    		long last = !TextUtils.isEmpty(lastTs) ? Long.parseLong(lastTs) : 0L;
		    		// Elapsed milliseconds are divided by 1000 and compared with 5184000 seconds,
		    		// which is 60 × 86400. For example, a timestamp 59 days old gives 5097600,
		    		// which is too small, so no task starts.
		    		if ((now - last) / 1000L >= 5184000L) {
		    			// Runs on a new plain thread, so run does not wait for the task.
		    			Thread t = new Thread(new LoginTask(helper));
		    			t.start();
		    		}
		    	}
		    }
		    
		    // 设置横竖屏
		    mIsLandscape = mIntent.getBooleanExtra("screen_orientation", true);
		    ViewUtil.setScreenOrientation(mIsLandscape, mContainer);
		    // Features are requested here, before initUi adds content. Android throws if
		    // requestFeature is called after content has been set.
		    mContainer.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		    mContainer.getWindow().requestFeature(android.view.Window.FEATURE_PROGRESS);
		    
		    // 设置背景
		    TraceLog.log(TAG,"设置横竖屏");
		    DrawableUtil.setBackground(mContainer);
		    TraceLog.log(TAG,"设置透明");
		    // Built before initUi, because initLoginInputDialog passes it to the login input
		    // dialog.
		    mAccountAgent = new AccountAgent(mContainer, mIntent);
		    TraceLog.log(TAG,"账号代理");
		    
		    //设置接口控制权
			try {
				// getDeclaredMethod finds only a method declared on the container's own runtime
				// class, not one inherited from a superclass. The proxy wraps this layer together
				// with the container's control interface.
				Method m = mContainer.getClass().getDeclaredMethod("setActivityControl", new Class<?>[]{ActivityControlInterface.class});
				m.invoke(mContainer, new ActivityControlProxy(this, (ActivityControlInterface)mContainer));
			} catch (SecurityException e) {
				// Each reflection failure is printed and ignored; initUi and the connection
				// attempt still run.
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

		    TraceLog.log(TAG,"转移控制权");
		    // All views are built and hidden before the account-service connection attempt starts.
		    initUi();
		    tryToConnectAccountService();
		}
	}
}
