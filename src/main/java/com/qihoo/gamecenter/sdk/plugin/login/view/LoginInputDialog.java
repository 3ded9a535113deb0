/*
 * Builds an Android login panel entirely in code, with name, password and optional security-code
 * fields, an account drop-down, register and login buttons and Weibo links, and drives sign-in
 * through a LoginManager. The constructor creates the LoginManager and its helpers, but the caller
 * must still call setMainLayoutParent, setAccountList and initViews before show. show resets the
 * manager, restores focus and handles launch parameters, which may start doLogin. doLogin loads
 * the name, password and login type into LoginManager and registers a fresh LoginRequestCallback.
 * Responses reach onLoginResponse, which either saves the account, runs the host activity's
 * callback and finishes it, or shows a tip and reports an action code to viewCallback. The flags
 * useStoredPwd and pwdEncrypted decide where the password comes from, and resetLoginParams clears
 * the manager after every response.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.account.AutoLoginTask;
import com.qihoo.gamecenter.sdk.plugin.account.AccountService;
import com.qihoo.gamecenter.sdk.plugin.account.AccountsLoadedListener;
import com.qihoo.gamecenter.sdk.plugin.account.LoginEnvironment;
import com.qihoo.gamecenter.sdk.plugin.account.LoginHelper;
import com.qihoo.gamecenter.sdk.plugin.account.LoginManager;
import com.qihoo.gamecenter.sdk.plugin.account.LoginRequestCallback;
import com.qihoo.gamecenter.sdk.plugin.account.PhoneVerifier;
import com.qihoo.gamecenter.sdk.plugin.account.TokenLoginInfo;
import com.qihoo.gamecenter.sdk.plugin.adapter.DropDownAdapter;
import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.plugin.invite.LoginErrorDialog;
import com.qihoo.gamecenter.sdk.plugin.invite.LoginViewCallback;
import com.qihoo.gamecenter.sdk.plugin.login.AccountInfo;
import com.qihoo.gamecenter.sdk.plugin.login.AccountList;
import com.qihoo.gamecenter.sdk.plugin.login.LoginResult;
import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.UserInfoModifier;
import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboAccount;
import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboAccountStore;
import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboAutoLogin;
import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboLoginCallback;
import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboLoginInfo;
import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboLoginResultHandler;
import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboParamsBuilder;
import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.sinasso.SinaSsoCallback;
import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.sinasso.SinaSsoHandler;
import com.qihoo.gamecenter.sdk.plugin.register.rapid.RapidRegisterCallback;
import com.qihoo.gamecenter.sdk.plugin.storage.TokenCache;
import com.qihoo.gamecenter.sdk.plugin.utils.CryptoUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.IntentUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.Logger;
import com.qihoo.gamecenter.sdk.plugin.utils.PackageUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.PhoneUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录视图对话框
 */
public class LoginInputDialog extends RelativeLayout implements Hideable, WeiboLoginCallback, SinaSsoCallback, RapidRegisterCallback {

    EditText nameEditText, pwdEditText, securityCodeEditText;
    TextView forgetPwdLink, forgetPwdLinkLeft;
    ImageView dropDownArrow, closeButton;
    ImageView logoImage, clearNameButton, clearPwdButton;
    ImageView securityCodeImage; // 安全码图片
    RelativeLayout dismissLayout;
    RelativeLayout mainLayoutParent, mainInputLayout; // 登录信息输入栏
    RelativeLayout loginContainer;
    LinearLayout logoLayout;
    RelativeLayout buttonGroupLayout;
    Button loginButton, registerButton;
    TextView clickSecurityCodeText, weiboAccountText;
    /**
     * Supplied through setManualLoginProgress. startWeiboSso, doLogin and onSimLogin call show on
     * it without a null check, so it must be set before any of them runs, while hide and
     * hasLoginProgress tolerate null.
     */
    ManualLoginProgress loginProgress;
    DropDownAdapter dropDownAdapter;
    ListView dropDownList;
    /**
     * Kept as a field because initInputState widens its right margin to 40dp when stored accounts
     * exist, which moves the name clear button left of the drop-down arrow that shares the same
     * right edge.
     */
    RelativeLayout.LayoutParams clearButtonParams;
    /**
     * Stamped with the current time each time startAutoLogin launches an AutoLoginTask.
     */
    long lastRequestTime;

    TextView nameTipText, pwdTipText, inputTipText, securityCodeTipText;
    ImageView regTipIcon;
    TextView regTipText;
    LinearLayout regTipLayout; // 手机快速注册提示栏
    RelativeLayout securityCodeLayout; // 安全码输入栏
    LinearLayout securityCodeClickLayout; // 安全码点击刷新
    RelativeLayout bottomLinksLayout;
    LinearLayout dropDownLayout;

    /**
     * Read by show to decide which field gets focus. Any value other than 1, 2 or 3 leaves focus
     * where it is.
     */
    int focusIndex = 1; // 1:name 2:pwd 3:security code
    /**
     * Mirrors the last value passed to updateDropDown while the adapter has items. When the
     * adapter is empty it is left unchanged even though the list is hidden.
     */
    boolean dropDownShowing = false;
    /**
     * True means the login is treated as a stored or automatic one. doLogin uses it to choose the
     * progress style and to pass verifyLogin = false, and it is the first argument of
     * createLoginResult. fillStoredAccount sets it false only for a stored password of "none".
     */
    boolean useStoredPwd = true;
    /**
     * Decides what getPassword returns. True means the password field holds text the user typed,
     * which is encrypted on demand. False means the field shows only the first 10 characters of a
     * stored value, so the full stored password is fetched from accountList instead.
     */
    boolean pwdEncrypted = false;
    /**
     * Handed to LoginErrorDialog when the server asks for, or rejects, a security code.
     */
    LoginViewCallback loginCallback = new ViewCallbackImpl(this);
    LoginHelper loginHelper;
    private AccountsLoadedListener accountsLoadedListener;
    LoginManager loginManager;
    private LoginRequestCallback currentLoginCallback;
    AccountList accountList;
    /**
     * Passed as the second argument to createLoginResult in doLogin.
     */
    String pendingCode = null;
    Activity activity;
    Intent loginIntent;
    String pluginPackage;
    AccountService accountService;
    LoginCallback viewCallback;
    ResourceLoader resourceLoader;
    /**
     * Read from the intent extra "login_show_close_icon", defaulting to true. initViews adds the
     * close button only when it is set.
     */
    boolean showCloseIcon;
    /**
     * One-shot suppression for showErrorTip. markSkipNextTip arms it, and the next tip is
     * swallowed and the flag cleared.
     */
    boolean skipNextTip = false;
    /**
     * Holds the last nonzero errno from handleLoginResult as text. A later successful login does
     * not clear it.
     */
    String errorNo = "";
    SinaSsoHandler weiboSsoHandler = new SinaSsoHandler();

    /**
     * One listener instance is shared by all three edit texts, and one ClickHandler below serves
     * every clickable view, so handlers must tell the views apart themselves.
     */
    View.OnKeyListener keyListener = new AccountKeyListener(this);
    DeleteAccountCallback dropDownCallback = new DeleteAccountCallbackImpl(this);
    boolean flagOne = false;

    View.OnClickListener clickListener = new ClickHandler(this);
    TextView.OnEditorActionListener editorActionListener = new EditorActionHandler(this);

    /**
     * Window flags captured at construction. onLoginResponse writes them back onto the activity
     * window for silent logins before handling the result.
     */
    private int windowFlags = -1;
    /**
     * When true, doLogin reports progress through viewCallback action 4 instead of the local
     * loginProgress. It is set by the "show_auto_login_progress" launch parameter or
     * markShowAutoLoginProgress, and cleared by resetLoginParams.
     */
    boolean showAutoLoginProgress = false;
    /**
     * A server or mapped error message stored by handleLoginResult for the ErrorTipRunnable it
     * posts 500 ms later.
     */
    String errorMsg = null;
    /**
     * Recorded on errno 5007 together with errorTime, but only when the name field is not empty.
     */
    String errorAccount = null;
    long errorTime = 0;
    /**
     * Maps asset names to loaded drawables. getCachedDrawable fills it, entries are never removed,
     * and the same Drawable instance is shared by every view that asks for that name.
     */
    private Hashtable drawableCache = new Hashtable();

    /**
     * Sets a three-state background on the view. Each asset name is looked up through
     * getCachedDrawable, which loads and caches on a miss; a direct resourceLoader.load is only
     * the fallback when that still yields null. The background is applied only when all three
     * drawables exist; otherwise the view keeps its previous background. When the pressed and
     * focused names are the same, as for every caller here, one cached instance serves both
     * states.
     */
    final void setButtonBackground(View v, String normalName, String pressName,
            String focusName) {
        Drawable normal = getCachedDrawable(normalName);
        if (normal == null) {
            normal = resourceLoader.load(normalName, pluginPackage);
        }
        Drawable press = getCachedDrawable(pressName);
        if (press == null) {
            press = resourceLoader.load(pressName, pluginPackage);
        }
        Drawable focus = getCachedDrawable(focusName);
        if (focus == null) {
            focus = resourceLoader.load(focusName, pluginPackage);
        }
        if (normal != null && press != null && focus != null) {
            ResourceLoader.setStateDrawables(v, normal, press, focus);
        }
    }

    /**
     * Sizes the list to show at most three rows: height = (itemHeight + divider) × rows + divider.
     * For example, 5 accounts, 48px items and a 1px divider give (48 + 1) × 3 + 1 = 148px, and
     * longer lists scroll. A size of zero or less leaves the list's layout params untouched.
     */
    void setDropDownHeight(Context context, int listSize) {
        if (listSize > 3) {
            listSize = 3;
        }
        if (listSize > 0) {
            int itemHeight = DropDownItemView.getItemHeight(context);
            int dividerHeight = dropDownList.getDividerHeight();
            Logger.info("LoginInputDialog", "itemHeight=" + itemHeight);
            Logger.info("LoginInputDialog", "dividerHeight=" + dividerHeight);
            LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, (itemHeight
                            + dividerHeight * 1) * listSize + dividerHeight);
            dropDownList.setLayoutParams(listViewParams);
        }
    }

    void showTip(UiStringKey uiStringKey) {
        showErrorTip(StringResolver.getString(uiStringKey));
    }

    public void setMainLayoutParent(RelativeLayout mainLayoutParent) {
        this.mainLayoutParent = mainLayoutParent;
    }

    public void setManualLoginProgress(ManualLoginProgress loginProgress) {
        this.loginProgress = loginProgress;
    }

    /**
     * Fills both fields with plain values and sets pwdEncrypted, so getPassword encrypts exactly
     * this text rather than looking up a stored password. Before initViews has created the fields,
     * the call does nothing.
     */
    public void setUserNameTextAndRealPwdText(String userNameText,
            String userPwdText) {
        if (nameEditText != null && pwdEditText != null) {
            nameEditText.setText(userNameText);
            pwdEditText.setText(userPwdText);
            pwdEncrypted = true;
        }
    }

    /**
     * When checkNetwork reports no connection, it returns without showing progress. Otherwise it
     * shows progress and hands this object to the SSO handler as its callback. The host must
     * forward activity results through onActivityResult for the authorization to complete.
     */
    void startWeiboSso() {
        ViewUtils.hideKeyboard(activity);
        if (!ViewUtils.checkNetwork(getContext(),
                StringResolver.getString(UiStringKey.network_not_connected), pluginPackage)) {
            Logger.info("LoginInputDialog", "net work inavailable return");
        } else if (weiboSsoHandler != null) {
            loginProgress.show("\u6b63\u5728\u9a8c\u8bc1\u5fae\u535a...");
            weiboSsoHandler.authorize(activity, this);
        }
    }

    /**
     * Requires mainLayoutParent and accountList to be set beforehand; the drop-down is added to
     * mainLayoutParent and filled from accountList.
     */
    void initViews() {
        // The card that holds every other control. Its own click listener lets taps on empty card
        // space reach ClickHandler.
        loginContainer = new RelativeLayout(activity);
        loginContainer.setBackgroundDrawable(resourceLoader.load("login_bg.9.png", pluginPackage));
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerParams.topMargin = 8;
        loginContainer.setLayoutParams(containerParams);
        addView(loginContainer);
        loginContainer.setOnClickListener(clickListener);

        // logo
        logoLayout = new LinearLayout(activity);
        logoLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        logoLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        loginContainer.addView(logoLayout);
        int logoMargin = ViewUtils.dipToPx(activity, 12.0F);
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(ViewUtils.dipToPx(activity,
                120.0F), ViewUtils.dipToPx(activity, 15.0F));
        logoParams.topMargin = logoMargin;
        logoParams.bottomMargin = logoMargin;
        logoImage = new ImageView(activity);
        logoImage.setLayoutParams(logoParams);
        logoImage.setScaleType(ImageView.ScaleType.FIT_XY);
        logoImage.setImageDrawable(resourceLoader.load("login_logo.png", pluginPackage));
        logoLayout.addView(logoImage);

        // 登录信息输入栏
        int margin = ViewUtils.dipToPx(activity, 8.0F);
        RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        inputParams.leftMargin = margin;
        inputParams.rightMargin = margin;
        inputParams.topMargin = ViewUtils.dipToPx(activity, 28.0F);
        inputParams.bottomMargin = margin;
        mainInputLayout = new RelativeLayout(activity);
        // Child ids come from ViewId ordinals, and the RelativeLayout rules below refer to them,
        // so a sibling's id must be set before a rule naming it can resolve at layout time.
        mainInputLayout.setId(ViewId.MAIN_INPUT_LAYOUT_ID.ordinal());
        mainInputLayout.setLayoutParams(inputParams);
        loginContainer.addView(mainInputLayout);
        RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipParams.leftMargin = margin;
        inputTipText = new TextView(activity);
        inputTipText.setBackgroundDrawable(resourceLoader.load("tip_bg.9.png", pluginPackage));
        inputTipText.setId(ViewId.INPUT_TIP_ID.ordinal());
        inputTipText.setPadding(4, 0, 4, 0);
        inputTipText.setLayoutParams(tipParams);
        inputTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
        inputTipText.setTextColor(-1408142);
        inputTipText.setText(StringResolver.getString(UiStringKey.pay_login_name_or_pwd_error));
        inputTipText.setGravity(Gravity.CENTER);
        // INVISIBLE rather than GONE, so the tip keeps its height and the name row placed BELOW it
        // does not jump when showErrorTip makes it visible.
        inputTipText.setVisibility(View.INVISIBLE);
        mainInputLayout.addView(inputTipText);

        // 用户名
        RelativeLayout.LayoutParams nameLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                ViewUtils.dipToPx(activity, 44.0F));
        nameLayoutParams.leftMargin = margin;
        nameLayoutParams.rightMargin = margin;
        nameLayoutParams.addRule(RelativeLayout.BELOW, ViewId.INPUT_TIP_ID.ordinal());
        RelativeLayout nameLayout = new RelativeLayout(activity);
        nameLayout.setId(ViewId.INPUT_NAME_LAYOUT_ID.ordinal());
        nameLayout.setLayoutParams(nameLayoutParams);
        nameLayout.setGravity(Gravity.CENTER_VERTICAL);
        if (ViewUtils.isMdpi(activity)) {
            nameLayout.setBackgroundDrawable(resourceLoader.load("Mdpi/input_box_.9.png", pluginPackage));
        } else {
            nameLayout.setBackgroundDrawable(resourceLoader.load("input_box_.9.png", pluginPackage));
        }
        mainInputLayout.addView(nameLayout);
        RelativeLayout.LayoutParams nameTipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        nameTipParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        nameTipText = new TextView(activity);
        nameTipText.setId(ViewId.INPUT_NAME_TIP_ID.ordinal());
        nameTipText.setLayoutParams(nameTipParams);
        nameTipText.setPadding(ViewUtils.dipToPx(activity, 4.0F), 0, 0, 0);
        nameTipText.setGravity(Gravity.CENTER_VERTICAL);
        nameTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        nameTipText.setTextColor(Color.BLACK);
        nameTipText.setText(StringResolver.getString(UiStringKey.pay_login_user_name_tip));
        nameLayout.addView(nameTipText);
        RelativeLayout.LayoutParams nameEditParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        nameEditParams.addRule(RelativeLayout.RIGHT_OF, ViewId.INPUT_NAME_TIP_ID.ordinal());
        nameEditParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        nameEditText = new EditText(activity);
        nameEditText.setId(ViewId.INPUT_NAME_TXT_ID.ordinal());
        nameEditText.setLayoutParams(nameEditParams);
        nameEditText.setBackgroundColor(Color.TRANSPARENT);
        nameEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        // The 33dp right padding keeps typed text clear of the icons overlaid on the field's right
        // edge. Focus changes and initInputState adjust this value later.
        nameEditText.setPadding(ViewUtils.dipToPx(activity, 10.0F), 0,
                ViewUtils.dipToPx(activity, 33.0F), 0);
        nameEditText.setGravity(Gravity.CENTER_VERTICAL);
        nameEditText.setSingleLine();
        nameEditText.setHintTextColor(Color.LTGRAY);
        nameEditText.setHint(StringResolver.getString(UiStringKey.pay_login_user_name_hint_tip));
        // NEXT moves focus to the next field; DONE finishes input through
        // editorActionListener.
        nameEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        nameEditText.addTextChangedListener(new NameTextWatcher(this));
        ViewUtils.showKeyboard(activity, nameEditText);
        nameEditText.setOnKeyListener(keyListener);
        nameLayout.addView(nameEditText);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(ViewUtils.dipToPx(activity,
                38.0F), RelativeLayout.LayoutParams.MATCH_PARENT);
        // The arrow is aligned to the edit text's right edge, so it sits on top of the field
        // rather than beside it; the clear button below uses the same anchor.
        arrowParams.addRule(RelativeLayout.ALIGN_RIGHT, ViewId.INPUT_NAME_TXT_ID.ordinal());
        arrowParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        if (ViewUtils.isMdpi(activity)) {
            arrowParams.rightMargin = ViewUtils.dipToPx(activity, 2.0F);
            arrowParams.bottomMargin = ViewUtils.dipToPx(activity, 4.0F);
        }
        dropDownArrow = new ImageView(activity);
        dropDownArrow.setId(ViewId.DROP_DOWN_VIEW_ID.ordinal());
        dropDownArrow.setLayoutParams(arrowParams);
        dropDownArrow.setClickable(true);
        dropDownArrow.setOnClickListener(clickListener);
        nameLayout.addView(dropDownArrow);
        // dropDownAdapter is still null at this point, so this call returns at once. The arrow's
        // real state is set after the adapter is filled further down.
        updateDropDown(false);
        int clearPadding = ViewUtils.dipToPx(activity, 8.0F);
        clearButtonParams = new RelativeLayout.LayoutParams(ViewUtils.dipToPx(activity, 34.0F),
                ViewUtils.dipToPx(activity, 34.0F));
        clearButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, ViewId.INPUT_NAME_TXT_ID.ordinal());
        clearButtonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        clearButtonParams.rightMargin = ViewUtils.dipToPx(activity, 4.0F);
        clearNameButton = new ImageView(activity);
        // Starts GONE. The focus listeners and initInputState decide when it appears.
        resourceLoader.setImage(clearNameButton, "del.png", pluginPackage);
        clearNameButton.setVisibility(View.GONE);
        clearNameButton.setLayoutParams(clearButtonParams);
        clearNameButton.setOnClickListener(new ClearNameClickListener(this));
        clearNameButton.setPadding(clearPadding, clearPadding, clearPadding, clearPadding);
        nameLayout.addView(clearNameButton);

        // 密码
        RelativeLayout.LayoutParams pwdLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                ViewUtils.dipToPx(activity, 44.0F));
        pwdLayoutParams.leftMargin = margin;
        pwdLayoutParams.rightMargin = margin;
        pwdLayoutParams.topMargin = margin;
        pwdLayoutParams.bottomMargin = margin;
        pwdLayoutParams.addRule(RelativeLayout.BELOW, ViewId.INPUT_NAME_LAYOUT_ID.ordinal());
        RelativeLayout pwdLayout = new RelativeLayout(activity);
        pwdLayout.setLayoutParams(pwdLayoutParams);
        pwdLayout.setGravity(Gravity.CENTER_VERTICAL);
        if (ViewUtils.isMdpi(activity)) {
            pwdLayout.setBackgroundDrawable(resourceLoader.load("Mdpi/input_box_.9.png", pluginPackage));
        } else {
            pwdLayout.setBackgroundDrawable(resourceLoader.load("input_box_.9.png", pluginPackage));
        }
        mainInputLayout.addView(pwdLayout);
        RelativeLayout.LayoutParams pwdTipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pwdTipParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        pwdTipText = new TextView(activity);
        // The tip label carries INPUT_PWS_LAYOUT_ID, the id that pwdEditParams names in its
        // RIGHT_OF rule.
        pwdTipText.setId(ViewId.INPUT_PWS_LAYOUT_ID.ordinal());
        pwdTipText.setLayoutParams(pwdTipParams);
        pwdTipText.setPadding(ViewUtils.dipToPx(activity, 4.0F), 0, 0, 0);
        pwdTipText.setGravity(Gravity.CENTER_VERTICAL);
        pwdTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        pwdTipText.setTextColor(Color.BLACK);
        pwdTipText.setText(StringResolver.getString(UiStringKey.pay_login_user_pwd_tip));
        pwdLayout.addView(pwdTipText);
        RelativeLayout.LayoutParams pwdEditParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pwdEditParams.addRule(RelativeLayout.RIGHT_OF, ViewId.INPUT_PWS_LAYOUT_ID.ordinal());
        pwdEditParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        pwdEditText = new EditText(activity);
        pwdEditText.setLayoutParams(pwdEditParams);
        pwdEditText.setBackgroundColor(Color.TRANSPARENT);
        pwdEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        pwdEditText.setGravity(Gravity.CENTER_VERTICAL);
        pwdEditText.setSingleLine();
        pwdEditText.setHintTextColor(Color.LTGRAY);
        // The password variation masks the input.
        pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdEditText.setHint(StringResolver.getString(UiStringKey.pay_login_user_pwd_hint_tip));
        pwdEditText.setOnKeyListener(keyListener);
        pwdEditText.setPadding(ViewUtils.dipToPx(activity, 10.0F), 0,
                ViewUtils.dipToPx(activity, 33.0F), 0);
        pwdEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        pwdEditText.setOnEditorActionListener(editorActionListener);
        pwdEditText.addTextChangedListener(new PwdTextWatcher(this));
        pwdLayout.addView(pwdEditText);
        RelativeLayout.LayoutParams clearPwdParams = new RelativeLayout.LayoutParams(ViewUtils.dipToPx(activity,
                34.0F), ViewUtils.dipToPx(activity, 34.0F));
        // Unlike the name clear button, this one is pinned to the row's right edge, because the
        // password row has no drop-down arrow to share space with.
        clearPwdParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        clearPwdParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        clearPwdParams.rightMargin = ViewUtils.dipToPx(activity, 4.0F);
        clearPwdButton = new ImageView(activity);
        clearPwdButton.setLayoutParams(clearPwdParams);
        clearPwdButton.setImageDrawable(resourceLoader.load("del.png", pluginPackage));
        clearPwdButton.setOnClickListener(clickListener);
        clearPwdButton.setVisibility(View.GONE);
        clearPwdButton.setPadding(clearPadding, clearPadding, clearPadding, clearPadding);
        pwdLayout.addView(clearPwdButton);
        nameEditText.setOnFocusChangeListener(new NameFocusListener(this));
        pwdEditText.setOnFocusChangeListener(new PwdFocusListener(this));

        // 安全码输入栏
        int codeMargin = ViewUtils.dipToPx(activity, 8.0F);
        RelativeLayout.LayoutParams codeMainParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        codeMainParams.addRule(RelativeLayout.BELOW, ViewId.MAIN_INPUT_LAYOUT_ID.ordinal());
        // The code row is indented twice the base margin, lining up with the button group and link
        // rows below it.
        codeMainParams.leftMargin = codeMargin * 2;
        codeMainParams.rightMargin = codeMargin * 2;
        codeMainParams.bottomMargin = codeMargin;
        // Hidden by initInputState and shown only when a login response asks for a security code;
        // isSecurityCodeMode reports its visibility.
        securityCodeLayout = new RelativeLayout(activity);
        securityCodeLayout.setId(ViewId.SECURITY_CODE_MAIN_LAYOUT_ID.ordinal());
        securityCodeLayout.setLayoutParams(codeMainParams);
        loginContainer.addView(securityCodeLayout);
        RelativeLayout codeInputLayout = new RelativeLayout(activity);
        codeInputLayout.setId(ViewId.SECURITY_CODE_LAYOUT_ID.ordinal());
        codeInputLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewUtils.dipToPx(activity, 149.0F),
                ViewUtils.dipToPx(activity, 44.0F)));
        codeInputLayout.setGravity(Gravity.CENTER_VERTICAL);
        if (ViewUtils.isMdpi(activity)) {
            codeInputLayout.setBackgroundDrawable(resourceLoader.load("Mdpi/input_box_.9.png", pluginPackage));
        } else {
            codeInputLayout.setBackgroundDrawable(resourceLoader.load("input_box_.9.png", pluginPackage));
        }
        securityCodeLayout.addView(codeInputLayout);
        RelativeLayout.LayoutParams codeTipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        codeTipParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        securityCodeTipText = new TextView(activity);
        securityCodeTipText.setId(ViewId.SECURITY_CODE_TIP_ID.ordinal());
        securityCodeTipText.setLayoutParams(codeTipParams);
        securityCodeTipText.setPadding(ViewUtils.dipToPx(activity, 4.0F), 0, 0, 0);
        securityCodeTipText.setGravity(Gravity.CENTER_VERTICAL);
        securityCodeTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
        securityCodeTipText.setTextColor(Color.BLACK);
        securityCodeTipText.setText(StringResolver.getString(UiStringKey.pay_security_code_tip));
        codeInputLayout.addView(securityCodeTipText);
        RelativeLayout.LayoutParams codeEditParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        codeEditParams.addRule(RelativeLayout.RIGHT_OF, ViewId.SECURITY_CODE_TIP_ID.ordinal());
        codeEditParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        securityCodeEditText = new EditText(activity);
        securityCodeEditText.setLayoutParams(codeEditParams);
        securityCodeEditText.setBackgroundColor(Color.TRANSPARENT);
        securityCodeEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
        securityCodeEditText.setPadding(ViewUtils.dipToPx(activity, 10.0F), 0,
                ViewUtils.dipToPx(activity, 4.0F), 0);
        securityCodeEditText.setGravity(Gravity.CENTER_VERTICAL);
        securityCodeEditText.setSingleLine();
        securityCodeEditText.setHintTextColor(Color.LTGRAY);
        securityCodeEditText.setHint(StringResolver.getString(UiStringKey.pay_security_code_hint_tip));
        securityCodeEditText.setOnKeyListener(keyListener);
        securityCodeEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        securityCodeEditText.setOnEditorActionListener(editorActionListener);
        // Caps the security code at four characters, so longer typed or pasted input is cut to
        // that length.
        InputFilter[] filters = {new InputFilter.LengthFilter(4)};
        securityCodeEditText.setFilters(filters);
        codeInputLayout.addView(securityCodeEditText);
        RelativeLayout.LayoutParams codeClickParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The image-and-caption column fills the space to the right of the fixed 149dp input box.
        codeClickParams.addRule(RelativeLayout.RIGHT_OF, ViewId.SECURITY_CODE_LAYOUT_ID.ordinal());
        codeClickParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        securityCodeClickLayout = new LinearLayout(activity);
        securityCodeLayout.addView(securityCodeClickLayout);
        securityCodeClickLayout.setOrientation(LinearLayout.VERTICAL);
        securityCodeClickLayout.setGravity(Gravity.CENTER);
        securityCodeClickLayout.setLayoutParams(codeClickParams);
        RelativeLayout.LayoutParams codeImageParams = new RelativeLayout.LayoutParams(ViewUtils.dipToPx(activity,
                94.0F), ViewUtils.dipToPx(activity, 34.0F));
        codeImageParams.leftMargin = ViewUtils.dipToPx(activity, 4.0F);
        codeImageParams.rightMargin = ViewUtils.dipToPx(activity, 2.0F);
        securityCodeImage = new ImageView(activity);
        securityCodeImage.setId(ViewId.SECURITY_CODE_BITMAP_ID.ordinal());
        securityCodeImage.setLayoutParams(codeImageParams);
        // Both the code input box and the image column send clicks to the shared ClickHandler,
        // which tells them apart by the view it receives.
        codeInputLayout.setOnClickListener(clickListener);
        securityCodeClickLayout.addView(securityCodeImage);
        RelativeLayout.LayoutParams codeTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        clickSecurityCodeText = new TextView(activity);
        clickSecurityCodeText.setLayoutParams(codeTextParams);
        clickSecurityCodeText.setPadding(ViewUtils.dipToPx(activity, 4.0F), 0, 0, 0);
        clickSecurityCodeText.setGravity(Gravity.CENTER);
        clickSecurityCodeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
        clickSecurityCodeText.setTextColor(-3684155);
        clickSecurityCodeText.setText(StringResolver.getString(UiStringKey.pay_click_security_code_tip));
        securityCodeClickLayout.setOnClickListener(clickListener);
        securityCodeClickLayout.addView(clickSecurityCodeText);
        securityCodeEditText.setOnFocusChangeListener(new SecurityCodeFocusListener(this));

        // 注册/登录按钮
        int buttonMargin = ViewUtils.dipToPx(activity, 8.0F) * 2;
        RelativeLayout.LayoutParams buttonGroupParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonGroupParams.addRule(RelativeLayout.BELOW, ViewId.SECURITY_CODE_MAIN_LAYOUT_ID.ordinal());
        buttonGroupParams.leftMargin = buttonMargin;
        buttonGroupParams.rightMargin = buttonMargin;
        buttonGroupLayout = new RelativeLayout(activity);
        buttonGroupLayout.setId(ViewId.BUTTON_GROUP_ID.ordinal());
        buttonGroupLayout.setLayoutParams(buttonGroupParams);
        buttonGroupLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Both buttons have weight 1 on a MATCH_PARENT width, so the row is split evenly, with a
        // 4dp gap on each side of the split.
        buttonRowParams.weight = 1.0F;
        LinearLayout buttonRow = new LinearLayout(activity);
        buttonRow.setLayoutParams(buttonRowParams);
        int buttonHeight = ViewUtils.dipToPx(activity, 47.0F);
        LinearLayout.LayoutParams registerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
        registerParams.weight = 1.0F;
        registerParams.rightMargin = ViewUtils.dipToPx(activity, 4.0F);
        registerButton = new Button(activity);
        registerButton.setLayoutParams(registerParams);
        registerButton.setText(StringResolver.getString(UiStringKey.pay_qr_register_txt));
        registerButton.setOnClickListener(clickListener);
        registerButton.setTextColor(Color.WHITE);
        registerButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7F);
        if (ViewUtils.isMdpi(activity)) {
            setButtonBackground(registerButton, "Mdpi/zc_btn_normal.9.png", "Mdpi/zc_btn_press.9.png",
                    "Mdpi/zc_btn_press.9.png");
        } else {
            setButtonBackground(registerButton, "zc_btn_normal.9.png", "zc_btn_press.9.png", "zc_btn_press.9.png");
        }
        buttonRow.addView(registerButton);
        LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
        loginParams.weight = 1.0F;
        loginParams.leftMargin = ViewUtils.dipToPx(activity, 4.0F);
        loginButton = new Button(activity);
        loginButton.setLayoutParams(loginParams);
        loginButton.setText(StringResolver.getString(UiStringKey.pay_login_txt));
        loginButton.setOnClickListener(clickListener);
        loginButton.setTextColor(Color.WHITE);
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7F);
        if (ViewUtils.isMdpi(activity)) {
            setButtonBackground(loginButton, "Mdpi/dr_btn_normal.9.png", "Mdpi/dr_btn_press.9.png",
                    "Mdpi/dr_btn_press.9.png");
        } else {
            setButtonBackground(loginButton, "dr_btn_normal.9.png", "dr_btn_press.9.png", "dr_btn_press.9.png");
        }
        buttonRow.addView(loginButton);
        buttonGroupLayout.addView(buttonRow);
        loginContainer.addView(buttonGroupLayout);

        // 手机快速注册提示栏
        int regTipMargin = ViewUtils.dipToPx(activity, 8.0F) * 2;
        RelativeLayout.LayoutParams regTipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Both this row and bottomLinksLayout are anchored BELOW the button group. This one starts
        // GONE and bottomLinksLayout VISIBLE, so only one set of links shows at a time.
        regTipParams.addRule(RelativeLayout.BELOW, ViewId.BUTTON_GROUP_ID.ordinal());
        regTipParams.topMargin = ViewUtils.dipToPx(activity, 4.0F);
        regTipParams.bottomMargin = regTipMargin;
        regTipParams.leftMargin = regTipMargin;
        regTipParams.rightMargin = regTipMargin;
        regTipLayout = new LinearLayout(activity);
        regTipLayout.setPadding(0, 0, 0, ViewUtils.dipToPx(activity, 10.0F));
        regTipLayout.setLayoutParams(regTipParams);
        regTipLayout.setOrientation(LinearLayout.HORIZONTAL);
        regTipIcon = new ImageView(activity);
        int iconSize = ViewUtils.dipToPx(activity, 15.0F);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.weight = 0.0F;
        iconParams.leftMargin = ViewUtils.dipToPx(activity, 16.0F);
        iconParams.rightMargin = ViewUtils.dipToPx(activity, 3.0F);
        iconParams.topMargin = ViewUtils.dipToPx(activity, 3.0F);
        regTipIcon.setLayoutParams(iconParams);
        regTipIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        regTipIcon.setImageDrawable(resourceLoader.load("reg_tip.png", pluginPackage));
        regTipText = new TextView(activity);
        LinearLayout.LayoutParams regTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        regTextParams.weight = 1.0F;
        regTipText.setLayoutParams(regTextParams);
        regTipText.setPadding(0, ViewUtils.dipToPx(activity, 5.0F), 0,
                ViewUtils.dipToPx(activity, 5.0F));
        regTipText.setSingleLine(false);
        regTipText.setText(StringResolver.getString(UiStringKey.reg_phone_tips2));
        regTipText.setLineSpacing(ViewUtils.dipToPx(activity, 3.0F), 1.0F);
        regTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
        regTipText.setTextColor(Color.parseColor("#999999"));
        int linkPadding = ViewUtils.dipToPx(activity, 4.0F);
        forgetPwdLink = new TextView(activity);
        LinearLayout.LayoutParams forgetParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        forgetPwdLink.setLayoutParams(forgetParams);
        forgetPwdLink.setOnClickListener(clickListener);
        forgetPwdLink.setText(StringResolver.getString(UiStringKey.pay_login_forget_pwd));
        forgetPwdLink.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
        // The second setTextSize wins, so the link renders at 14dp.
        forgetPwdLink.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
        forgetPwdLink.setTextColor(Color.parseColor("#999999"));
        forgetPwdLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPwdLink.getPaint().setAntiAlias(true);
        forgetPwdLink.setPadding(linkPadding, linkPadding, linkPadding, linkPadding);
        forgetPwdLink.setOnClickListener(clickListener);
        regTipLayout.addView(regTipIcon);
        regTipLayout.addView(regTipText);
        regTipLayout.addView(forgetPwdLink);
        loginContainer.addView(regTipLayout);
        regTipLayout.setVisibility(View.GONE);

        // 忘记密码 / 微博帐号
        int linksMargin = ViewUtils.dipToPx(activity, 8.0F) * 2;
        RelativeLayout.LayoutParams linksParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        linksParams.addRule(RelativeLayout.BELOW, ViewId.BUTTON_GROUP_ID.ordinal());
        linksParams.topMargin = ViewUtils.dipToPx(activity, 4.0F);
        linksParams.bottomMargin = linksMargin;
        linksParams.leftMargin = linksMargin;
        linksParams.rightMargin = linksMargin;
        bottomLinksLayout = new RelativeLayout(activity);
        bottomLinksLayout.setPadding(0, 0, 0, ViewUtils.dipToPx(activity, 10.0F));
        bottomLinksLayout.setLayoutParams(linksParams);
        int weiboPadding = ViewUtils.dipToPx(activity, 4.0F);
        weiboAccountText = new TextView(activity);
        weiboAccountText.setText(StringResolver.getString(UiStringKey.login_weibo_account));
        weiboAccountText.setTextColor(Color.parseColor("#999999"));
        weiboAccountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
        // Gives the Weibo link a left icon and a right arrow drawable, with no top drawable.
        resourceLoader.setTextDrawables(weiboAccountText, "weibologin.png", null, "weibologin_rrow_normal.png",
                pluginPackage);
        weiboAccountText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams weiboParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        weiboParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        weiboAccountText.setLayoutParams(weiboParams);
        weiboAccountText.setPadding(weiboPadding, weiboPadding, weiboPadding, weiboPadding);
        weiboAccountText.setOnClickListener(clickListener);
        forgetPwdLinkLeft = new TextView(activity);
        RelativeLayout.LayoutParams forgetLeftParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        forgetLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        forgetPwdLinkLeft.setLayoutParams(forgetLeftParams);
        forgetPwdLinkLeft.setOnClickListener(clickListener);
        forgetPwdLinkLeft.setText(StringResolver.getString(UiStringKey.pay_login_forget_pwd));
        forgetPwdLinkLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
        forgetPwdLinkLeft.setTextColor(Color.parseColor("#999999"));
        forgetPwdLinkLeft.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPwdLinkLeft.getPaint().setAntiAlias(true);
        forgetPwdLinkLeft.setPadding(weiboPadding, weiboPadding, weiboPadding, weiboPadding);
        forgetPwdLinkLeft.setOnClickListener(clickListener);
        bottomLinksLayout.addView(forgetPwdLinkLeft);
        bottomLinksLayout.addView(weiboAccountText);
        bottomLinksLayout.setVisibility(View.VISIBLE);
        loginContainer.addView(bottomLinksLayout);

        // 帐号下拉列表
        RelativeLayout.LayoutParams dropDownParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Matches the 16dp side inset of the input rows. setDropDownVisible later replaces these
        // params with window-based positioning.
        dropDownParams.leftMargin = ViewUtils.dipToPx(activity, 8.0F) * 2;
        dropDownParams.rightMargin = ViewUtils.dipToPx(activity, 8.0F) * 2;
        dropDownLayout = new LinearLayout(activity);
        dropDownLayout.setLayoutParams(dropDownParams);
        dropDownLayout.setOrientation(LinearLayout.VERTICAL);
        dropDownLayout.setBackgroundDrawable(resourceLoader.load("drop_down.9.png", pluginPackage));
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dropDownList = new ListView(activity);
        dropDownList.setLayoutParams(listParams);
        dropDownList.setScrollingCacheEnabled(true);
        dropDownList.setFadingEdgeLength(0);
        dropDownList.setCacheColorHint(Color.TRANSPARENT);
        dropDownList.setDivider(resourceLoader.load("line.9.png", pluginPackage));
        dropDownList.setOnItemClickListener(new DropDownItemClickListener(this));
        dropDownLayout.addView(dropDownList);
        // The list lives in mainLayoutParent rather than inside this view, so when it opens it
        // floats over the rows beneath the name field instead of pushing them down.
        mainLayoutParent.addView(dropDownLayout);
        dropDownAdapter = new DropDownAdapter(activity, pluginPackage, dropDownCallback);
        dropDownList.setAdapter(dropDownAdapter);
        // The adapter is filled first, so the updateDropDown call that follows sees the real item
        // count and can hide the arrow when there are no accounts.
        initDropDownData();
        updateDropDown(false);
        updateImeOptions(false);

        // A 10dp transparent tap target added to the card's top-left corner; its taps go to
        // DismissClickListener.
        dismissLayout = new RelativeLayout(activity);
        LinearLayout.LayoutParams dismissParams = new LinearLayout.LayoutParams(ViewUtils.dipToPx(activity,
                10.0F), ViewUtils.dipToPx(activity, 10.0F));
        dismissParams.leftMargin = 0;
        dismissParams.topMargin = 0;
        dismissLayout.setBackgroundColor(Color.TRANSPARENT);
        dismissLayout.setLayoutParams(dismissParams);
        loginContainer.addView(dismissLayout);
        dismissLayout.setOnClickListener(new DismissClickListener(this));

        // The close button is pinned to the card's top-right corner. Its padding shrinks the drawn
        // image inside a larger touch area, 42×37dp.
        if (showCloseIcon) {
            int closeWidth = ViewUtils.dipToPx(activity, 42.0F);
            int closeHeight = ViewUtils.dipToPx(activity, 37.0F);
            int closePaddingLeft = ViewUtils.dipToPx(activity, 16.0F);
            int closePaddingRight = ViewUtils.dipToPx(activity, 16.0F);
            int closePaddingTop = ViewUtils.dipToPx(activity, 13.0F);
            int closePaddingBottom = ViewUtils.dipToPx(activity, 12.0F);
            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(closeWidth, closeHeight);
            closeParams.topMargin = 0;
            closeParams.rightMargin = 0;
            closeButton = new ImageView(activity);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            closeButton.setLayoutParams(closeParams);
            closeButton.setPadding(closePaddingLeft, closePaddingTop, closePaddingRight, closePaddingBottom);
            closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
            resourceLoader.setStateImages(closeButton, "close_btn_normal.png", "close_btn_press.png",
                    "close_btn_press.png", pluginPackage);
            loginContainer.addView(closeButton);
            closeButton.setOnClickListener(clickListener);
        }
    }

    /**
     * Resets the fields for a fresh dialog and requires initViews to have run. With stored
     * accounts, the name clear button moves 40dp left and the field's right padding grows to 68dp,
     * leaving room for both the clear icon and the arrow. An empty stored password is passed to
     * fillStoredAccount as "auto", which keeps useStoredPwd true and reports "5". The value "none"
     * turns useStoredPwd off and moves focus to the password field. With no current account, the
     * name field gets focus and "2" is reported.
     */
    void initInputState() {
        securityCodeLayout.setVisibility(View.GONE);
        if (accountList.hasAccounts()) {
            clearButtonParams.rightMargin = ViewUtils.dipToPx(activity, 40.0F);
            clearNameButton.setLayoutParams(clearButtonParams);
            clearNameButton.setVisibility(View.VISIBLE);
            nameEditText.setPadding(ViewUtils.dipToPx(activity, 10.0F), 0,
                    ViewUtils.dipToPx(activity, 68.0F), 0);
        }
        updateDropDown(false);
        // Reset before fillStoredAccount, which may turn it off again for a stored "none"
        // password.
        useStoredPwd = true;
        AccountInfo accountInfo = accountList.getCurrent();
        if (accountInfo != null) {
            String accountName = accountInfo.name;
            String storePwd = accountInfo.password;
            fillStoredAccount(accountName, TextUtils.isEmpty(storePwd) ? "auto" : storePwd);
            if ("none".equals(storePwd)) {
                pwdEditText.requestFocus();
                ViewUtils.showKeyboard(activity, pwdEditText);
            }
        } else {
            nameEditText.requestFocus();
            ViewUtils.showKeyboard(activity, nameEditText);
            LoginResult.report("2");
        }
    }

    /**
     * Attempts a Weibo auto-login only outside the Weibo function code and when needsWeiboRelogin
     * is false. A default account with a name is used only if canAutoLogin accepts it. Only when
     * there is no default account, or its name is empty, does it fall back to the last stored
     * Weibo name. Returns true once a login has been started, and false in every other case,
     * including a named default account that cannot auto-login.
     */
    boolean autoLoginWeiboAccount() {
        if (!isWeiboFunctionCode() && !needsWeiboRelogin()) {
            Logger.info("LoginInputDialog", "autoLoginWeiboAccount Entry!");
            WeiboAutoLogin weiboAutoLogin = new WeiboAutoLogin(activity, loginIntent, viewCallback, loginManager);
            AccountInfo accountInfo = accountList.getDefault();
            if (accountInfo != null && !TextUtils.isEmpty(accountInfo.name)) {
                String accountName = accountInfo.name;
                Logger.info("LoginInputDialog", "current user: " + accountName);
                if (weiboAutoLogin.canAutoLogin(accountName)) {
                    ViewUtils.hideKeyboard(activity);
                    Logger.info("LoginInputDialog", "can auto login weibo account: " + accountName);
                    weiboAutoLogin.login(accountName);
                    return true;
                }
            } else {
                Logger.info("LoginInputDialog", "no account select a weibo account!");
                String weiboName = WeiboAccountStore.getLastAccountName(weiboAutoLogin.context);
                if (!TextUtils.isEmpty(weiboName)) {
                    ViewUtils.hideKeyboard(activity);
                    Logger.info("LoginInputDialog", "can auto login weibo account: " + weiboName);
                    weiboAutoLogin.login(weiboName);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Picks a login path for the default account in priority order and returns whether any login
     * type was set. Each later step changes the type only while it is still 0, so the earliest
     * match wins. For example, a default account with a 32-character stored password and no
     * service login ends at type 2 with its fields filled. An account with a shorter password, no
     * cached token and no device key leaves type 0, and the method returns false.
     */
    boolean canAutoLoginBySdkSelf() {
        if (isWeiboFunctionCode() || needsWeiboRelogin()) {
            return false;
        }
        // The service path can set type 1 here, yet the stored-password and token checks below
        // still run and fill the fields, without changing the type they find already set.
        if (accountService.canLoginByService()) {
            AccountInfo defaultAccount = accountList.getDefault();
            if (defaultAccount != null && accountList.containsAccount(defaultAccount.name)
                    && defaultAccount.canServiceLogin()) {
                Logger.info("LoginInputDialog", "should auto login detect can login by service!");
                loginManager.setLoginType(1);
            }
        }
        Logger.info("LoginInputDialog", "canAutoLoginBySdkSelf Entry!");
        AccountInfo accountInfo = accountList.getDefault();
        if (accountInfo != null) {
            String accountName = accountInfo.name;
            if (!TextUtils.isEmpty(accountName)) {
                String storePwd = accountInfo.password;
                boolean canLogin;
                // Only a stored password of exactly 32 characters counts as usable for automatic
                // login. Anything else falls through to the cached-token check.
                if (!TextUtils.isEmpty(storePwd) && storePwd.length() == 32) {
                    Logger.info("LoginInputDialog", "detect can auto login by username and pwd!");
                    if (loginManager.getLoginType() == 0) {
                        loginManager.setLoginType(2);
                    }
                    canLogin = true;
                } else {
                    String cachedToken = TokenCache.getInstance(activity).getToken(accountName);
                    if (TextUtils.isEmpty(cachedToken)) {
                        canLogin = false;
                    } else {
                        loginManager.setCachedToken(cachedToken);
                        if (loginManager.getLoginType() == 0) {
                            loginManager.setLoginType(4);
                        }
                        Logger.info("LoginInputDialog", "detect can auto login by cached qt!");
                        canLogin = true;
                    }
                }
                if (canLogin) {
                    fillStoredAccount(accountName, TextUtils.isEmpty(storePwd) ? "auto" : storePwd);
                    loginManager.setCurrentAccount(accountName);
                }
            }
        }
        // The device-key path runs even after an earlier path has chosen a type. usePhoneAccount
        // is called whenever the names agree, but the device account replaces the fields only when
        // no type was chosen yet.
        if (!TextUtils.isEmpty(LoginEnvironment.getDeviceKey())) {
            loginManager.refreshDeviceAccount();
            String deviceAccountName = loginManager.getDeviceAccountName();
            String deviceToken = loginManager.getDeviceToken();
            if (!TextUtils.isEmpty(deviceAccountName) && !TextUtils.isEmpty(deviceToken)) {
                boolean sameAccount;
                if (accountInfo != null) {
                    String accountName = accountInfo.name;
                    Logger.info("LoginInputDialog", "cur name: " + (accountName == null ? "empty" : accountName)
                            + " and deviceaccount: " + deviceToken);
                    // The device account is used when there is no current account, its name is
                    // empty, or it equals the device account name. A different stored name blocks
                    // it.
                    sameAccount = TextUtils.isEmpty(accountName) || accountName.equals(deviceAccountName);
                } else {
                    sameAccount = true;
                }
                if (sameAccount) {
                    loginManager.usePhoneAccount();
                    if (loginManager.getLoginType() == 0) {
                        loginManager.setLoginType(5);
                        fillStoredAccount(deviceAccountName, "auto");
                        loginManager.setCurrentAccount(deviceAccountName);
                    }
                    Logger.info("LoginInputDialog", "detect can auto login by device id!");
                }
            }
        }
        return loginManager.getLoginType() != 0;
    }

    /**
     * Always returns true after arming the flag.
     */
    boolean markSkipNextTip() {
        skipNextTip = true;
        return true;
    }

    void clearAccountSelection() {
        selectAccount(null);
    }

    /**
     * After this, getPassword encrypts the field's text instead of reading the stored password.
     * Always returns true.
     */
    boolean markPwdEdited() {
        pwdEncrypted = true;
        return true;
    }

    /**
     * Starts a Weibo-backed login as a manual one with type 6, carrying the Weibo token and a
     * display name. viewCallback receives action 4 with the parameters built from the Weibo
     * account. The LoginResult is created as a stored-password login with the Weibo info attached.
     * Its response goes to a WeiboLoginResultHandler rather than the usual callback, and
     * verifyLogin is passed as false.
     */
    void loginWithWeiboAccount(WeiboAccount wbaInfo, String userName) {
        loginManager.setManualLogin(true);
        loginManager.setLoginType(6);
        loginManager.setThirdPartyToken(wbaInfo.token);
        loginManager.setThirdPartyName(StringResolver.getString(UiStringKey.user_sinaweibo));
        loginManager.setCurrentAccount(userName);
        viewCallback.onAction(4, WeiboParamsBuilder.build(wbaInfo));
        WeiboLoginInfo loginInfo = new WeiboLoginInfo();
        loginInfo.name = userName;
        loginInfo.account = wbaInfo;
        LoginResult loginResult = loginManager.createLoginResult(true, null, null, loginInfo);
        LoginResult.report("4");
        WeiboLoginResultHandler handler = new WeiboLoginResultHandler(activity, loginManager, loginInfo, true, this);
        loginManager.login(handler, loginResult, false);
    }

    /**
     * Removes the account from the list, then schedules the deletion notice on the UI thread
     * through showWeiboUserDeleted.
     */
    void deleteWeiboAccount(boolean flag, String weiboUserName) {
        accountList.removeAccount(flag, weiboUserName);
        showWeiboUserDeleted(weiboUserName);
    }

    /**
     * Also re-arms useStoredPwd, so the next doLogin starts again from the stored-password
     * assumption until something else changes it.
     */
    void clearNameInput() {
        nameEditText.setText("");
        nameEditText.requestFocus();
        ViewUtils.showKeyboard(activity, nameEditText);
        useStoredPwd = true;
    }

    boolean markShowAutoLoginProgress() {
        showAutoLoginProgress = true;
        return true;
    }

    // 检查帐号中是否含有非法字符
    static boolean containsIllegalChar(String text) {
        boolean result = false;
        for (char c : text.toCharArray()) {
            if (c == '=' || c == '%' || c == '<' || c == '>' || c == '\'' || c == '"' || c == '&' || c == '^') {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Chooses the name field's right padding from focus and account state. With stored accounts it
     * is 68dp focused and 48dp unfocused, leaving room for both the clear icon and the arrow.
     * Without accounts it is 33dp focused and 18dp unfocused. On focus, the name clear button
     * appears only when the field has text; losing focus hides both clear buttons.
     */
    void onNameFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            showClearButton(false);
            if (accountList.hasAccounts()) {
                nameEditText.setPadding(ViewUtils.dipToPx(activity, 10.0F), 0,
                        ViewUtils.dipToPx(activity, 68.0F), 0);
            } else {
                nameEditText.setPadding(ViewUtils.dipToPx(activity, 10.0F), 0,
                        ViewUtils.dipToPx(activity, 33.0F), 0);
            }
            if (TextUtils.isEmpty(nameEditText.getText().toString())) {
                clearNameButton.setVisibility(View.GONE);
            }
        } else {
            hideClearButtons();
            if (accountList.hasAccounts()) {
                nameEditText.setPadding(ViewUtils.dipToPx(activity, 10.0F), 0,
                        ViewUtils.dipToPx(activity, 48.0F), 0);
            } else {
                nameEditText.setPadding(ViewUtils.dipToPx(activity, 10.0F), 0,
                        ViewUtils.dipToPx(activity, 18.0F), 0);
            }
        }
    }

    /**
     * On focus, the password clear button is shown only when the field has text, and the name
     * clear button is hidden. Losing focus hides both and drops the right padding from 33dp to
     * 18dp.
     */
    void onPwdFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            showClearButton(true);
            pwdEditText.setPadding(ViewUtils.dipToPx(activity, 10.0F), 0,
                    ViewUtils.dipToPx(activity, 33.0F), 0);
            if (TextUtils.isEmpty(pwdEditText.getText().toString())) {
                clearPwdButton.setVisibility(View.GONE);
            } else {
                clearPwdButton.setVisibility(View.VISIBLE);
            }
        } else {
            hideClearButtons();
            pwdEditText.setPadding(ViewUtils.dipToPx(activity, 10.0F), 0,
                    ViewUtils.dipToPx(activity, 18.0F), 0);
        }
    }

    void hideInputTip() {
        inputTipText.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the fields from a stored account in one of three modes chosen by loginPwd. "none"
     * turns useStoredPwd off and leaves the password field alone. "auto", or any value shorter
     * than 32 characters, keeps useStoredPwd on and also leaves the field alone. A value of 32 or
     * more characters puts its first 10 characters in the field and clears pwdEncrypted, so
     * getPassword returns the full stored value. loginPwd must not be null, and callers substitute
     * "auto" for empty values.
     */
    void fillStoredAccount(String loginName, String loginPwd) {
        if (nameEditText == null || pwdEditText == null)
            return;
        Logger.info("LoginInputDialog", "setUserNameTextAndPwdTextByStorePwd="
                + loginName);
        nameEditText.setText(loginName);
        nameEditText.setSelection(loginName.length());
        if ("none".equals(loginPwd)) {
            useStoredPwd = false;
            LoginResult.report("2");
        } else {
            if ("auto".equals(loginPwd) || loginPwd.length() < 32) { // 自动登录
                useStoredPwd = true;
                LoginResult.report("5");
            } else {
                useStoredPwd = true;
                pwdEditText.setText(loginPwd.substring(0, 10));
                // This branch only runs for values of 32 or more characters, so the cursor always
                // lands at position 10.
                pwdEditText.setSelection(loginPwd.length() < 10 ? loginPwd
                        .length() : 10);
                pwdEncrypted = false;
                LoginResult.report("3");
            }
        }
        // Highlights the account in the drop-down and makes it the manager's current account, so
        // later calls to getAccountName and loginManager agree.
        selectAccount(loginName);
        loginManager.setCurrentAccount(loginName);
    }

    /**
     * Rebuilds the drop-down from accountList, walking it from last to first so the most recent
     * entry is listed first. An entry is kept if it is local or its name is not in the Weibo
     * store. For example, entries [a, w, b], where w is a Weibo account, give [b, a]. The default
     * account is preselected unless it is a Weibo account, in which case the first listed name is
     * selected instead. When no name qualifies, the adapter keeps its previous data.
     */
    final void initDropDownData() {
        AccountList accounts = accountList;
        int size = accounts.accounts.size();
        String names[] = null;

        if (size > 0) {
            List nameList = new ArrayList();
            for (int i = size - 1; i >= 0; i--) {
                AccountInfo currentAccount = (AccountInfo) accounts.accounts.get(i);
                if (currentAccount != null) {
                    String accountName = currentAccount.name;
                    if (currentAccount.isLocal()
                            || (WeiboAccountStore.find(accounts.context,
                                    accountName) == null)) {
                        nameList.add(accountName);
                    }
                }
            }
            int nameCount = nameList.size();
            if (nameCount > 0) {
                names = new String[nameCount];
                for (int i = 0; i < nameCount; i++) {
                    names[i] = (String) nameList.get(i);
                }
            }
        }

        if (names != null) {
            String accountName = accountList.getDefault().name;
            Logger.info("LoginInputDialog", "initDropDownListData = "
                    + accountName);
            if (WeiboAccountStore.find(activity, accountName) != null) {
                accountName = names[0];
                accountName = accountName != null ? accountName : "";
            }
            dropDownAdapter.setData(names, accountName);
        }
    }

    /**
     * Shows or hides the account list and picks the matching arrow artwork. Asset names with a
     * trailing underscore are the open-state art, and the Mdpi folder is used on medium-density
     * screens. With an empty adapter the arrow itself is hidden and the list closed, whatever show
     * asks for. onLayout and onScrolled call this with false, so any layout pass or scroll closes
     * the list.
     */
    void updateDropDown(boolean show) {
        if (dropDownAdapter == null)
            return;

        if (dropDownAdapter.getCount() == 0) {
            dropDownArrow.setVisibility(View.GONE);
            setDropDownVisible(false);
        } else {
            dropDownArrow.setVisibility(View.VISIBLE);
            dropDownShowing = show;
            setDropDownVisible(show);
            if (show) {
                setDropDownHeight(activity, dropDownAdapter.getCount());
            }

            if (ViewUtils.isMdpi(activity)) {
                if (show) {
                    setButtonBackground(dropDownArrow,
                            "Mdpi/dropdown_btn_normal_.png",
                            "Mdpi/dropdown_btn_press_.png", "Mdpi/dropdown_btn_press_.png");
                } else {
                    setButtonBackground(dropDownArrow,
                            "Mdpi/dropdown_btn_normal.png",
                            "Mdpi/dropdown_btn_press.png", "Mdpi/dropdown_btn_press.png");
                }
            } else {
                if (show) {
                    setButtonBackground(dropDownArrow,
                            "dropdown_btn_normal_.png",
                            "dropdown_btn_press_.png", "dropdown_btn_press_.png");
                } else {
                    setButtonBackground(dropDownArrow, "dropdown_btn_normal.png",
                            "dropdown_btn_press.png", "dropdown_btn_press.png");
                }
            }
        }

    }

    /**
     * Returns true when it has started a UserInfoModifier, which happens when the server's
     * username begins with "360U" or the nickname is empty. For example,
     * {"username":"360U123","nickname":"Bob","qid":"1"} starts a username-only modification. A
     * null object returns false. A missing key throws a JSONException, which is logged, so the
     * method returns false.
     */
    boolean checkModify360UserInfos(WeiboAccount wbaInfo, JSONObject jObject, String acctype) {
        boolean result = false;
        if (jObject == null) {
            return result;
        }
        try {
            String uname = jObject.getString("username");
            String nickname = jObject.getString("nickname");
            String qid = jObject.getString("qid");
            boolean isautouname = uname.startsWith("360U");
            boolean isautonickname = TextUtils.isEmpty(nickname);
            if (isautouname || isautonickname) {
                UserInfoModifier modifier = new UserInfoModifier(getContext(), loginIntent);
                modifier.modify(wbaInfo, isautouname, isautonickname, qid, new ModifyUserInfoCallback(this, acctype));
                result = true;
            }
        } catch (Exception e) {
            Logger.error("LoginInputDialog", "checkModify360UserInfos Exception!",
                    e);
        }

        return result;
    }

    /**
     * Positions the floating list just under the drop-down arrow. Its width is the input block's
     * measured width minus twice an 8dp padding, and its top is the arrow's window y plus that
     * padding. For example, with an arrow at y=300 on a 2× screen, the top margin is 316px. The
     * width is read at call time, so it reflects the last completed layout.
     */
    private void setDropDownVisible(boolean visible) {
        if (visible) {
            int padding = ViewUtils.dipToPx(activity, 8);
            int layoutW = mainInputLayout.getWidth() - padding * 2;
            // LayoutParams here resolves to RelativeLayout.LayoutParams through the superclass,
            // matching mainLayoutParent's RelativeLayout type.
            LayoutParams params = new LayoutParams(layoutW,
                    LayoutParams.WRAP_CONTENT);
            int[] loc = new int[2];
            dropDownArrow.getLocationInWindow(loc);
            params.topMargin = loc[1] + padding;

            Logger.info("LoginInputDialog",
                    "setDropDownLayoutVisible params.topMargin="
                            + params.topMargin);
            params.leftMargin = padding * 2;
            params.rightMargin = padding * 2;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            dropDownLayout.setLayoutParams(params);
            dropDownLayout.setVisibility(View.VISIBLE);
        } else {
            dropDownLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Turns a login response into UI state and returns true only when errno is 0; a missing errno
     * counts as -1. On success it saves the result and refreshes the drop-down, then passes the
     * raw JSON to the host through ActivityInitInterface, so the activity must implement that
     * interface. The activity is then finished and the account saved. Known error codes each map
     * to a tip, and a few also change the layout. Unlisted codes prefer a message relayed from the
     * server, shown 500 ms later, or a generic name-or-password tip.
     */
    private boolean handleLoginResult(JSONObject ret) {
        Logger.info("LoginInputDialog", "return data = "
                + (ret != null ? ret.toString() : "null"));
        boolean result = false;
        if (ret != null) {
            int errno = ret.optInt("errno", -1);
            if (errno != 0) {
                // Success does not clear this field, so it keeps the last failure code.
                errorNo = String.valueOf(errno);
            }
            String errMsg = ret.optString("errmsg", null);

            if (errno == 0) {
                if (loginManager.getLoginType() == 6) {
                    // Weibo logins store their result with the encrypted flag off, whatever state
                    // the password field was left in.
                    pwdEncrypted = false;
                }
                loginManager.saveLoginResult(ret, loginManager.getLoginName(),
                        pwdEditText.getText().toString(), pwdEncrypted);
                initDropDownData();

                ActivityInitInterface initInterface = (ActivityInitInterface) activity;
                Logger.info("LoginInputDialog", "setFinish , data is " + ret.toString());
                initInterface.execCallback(ret.toString());
                activity.finish();
                loginManager.saveAccount(loginManager.getLoginName(), pluginPackage);
                result = true;
            } else if (errno == 5006) { //用户名不能为空
                showTip(UiStringKey.pay_login_name_can_not_be_empty);
            } else if (errno == 5007) { //帐号或者密码错误
                errorAccount = getAccountName();
                if (!TextUtils.isEmpty(errorAccount)) {
                    errorTime = System.currentTimeMillis();
                }
                showTip(UiStringKey.pay_login_name_or_pwd_error);
            } else if (errno == 5008) { //帐号不存在
                showTip(UiStringKey.pay_login_account_invalid);
            } else if (errno == 5009) {
                showTip(UiStringKey.pay_login_name_or_pwd_error);
            } else if (errno == 5010) { // 需要输入/刷新安全码
                showTip(UiStringKey.pay_security_code_hint_tip);
                // Showing the code row also switches the IME actions, so the password field moves
                // on to the code field. focusIndex is not changed here.
                securityCodeLayout.setVisibility(View.VISIBLE);
                new LoginErrorDialog(activity, loginIntent).show(loginCallback);
                updateImeOptions(true);
            } else if (errno == 5011) { //安全码错误
                showTip(UiStringKey.pay_security_code_error);
                new LoginErrorDialog(activity, loginIntent).show(loginCallback);
            } else if (errno == 5012) { //登录失败
                showTip(UiStringKey.pay_login_fail);
            } else if (errno == 5025) { //登录过于频繁
                showTip(UiStringKey.pay_login_too_times);
            } else if (errno == 5099) {
                showTip(UiStringKey.pay_login_fail);
            } else if (errno == 99101) {
                showTip(UiStringKey.pay_login_fail);
            } else if (errno == 99102) {
                showTip(UiStringKey.pay_login_fail);
            } else if (errno == 4010206) { //登录密码错误
                showTip(UiStringKey.pay_login_name_or_pwd_error);
            } else if (errno == 4010207) { //登录密码过期
                showTip(UiStringKey.pay_login_expiry);
            } else if (errno == 1020400) {
                if (!TextUtils.isEmpty(errMsg)) {
                    showErrorTip(errMsg);
                } else {
                    showTip(UiStringKey.serverret_autch_wronge_toomuch_times);
                }
            } else if (errno == -1) {
                showTip(UiStringKey.pay_login_fail);
            } else {
                // errMsg is used only when loginManager has server messages. A few codes replace
                // it with local strings. For example, errno 221 with server messages available
                // shows the local "account disabled" string after 500 ms. When getServerMessages
                // returns null, errmsg stays null and the generic name-or-password tip is shown at
                // once.
                String errmsg = null;
                if (loginManager.getServerMessages() != null) {
                    errmsg = errMsg;
                    switch (errno) {
                    case 1030:
                        errmsg = StringResolver
                                .getString(UiStringKey.serverret_phonenum_empty);
                        break;
                    case 1034:
                        errmsg = StringResolver
                                .getString(UiStringKey.serverret_phone_length);
                        break;
                    case 222:
                        errmsg = StringResolver
                                .getString(UiStringKey.serverret_account_invalid);
                        break;
                    case 221:
                        errmsg = StringResolver
                                .getString(UiStringKey.serverret_account_disabled);
                        break;
                    case 105000:
                    case 105001:
                        errmsg = StringResolver
                                .getString(UiStringKey.serverret_login_failed);
                        break;
                    }
                }

                if (!TextUtils.isEmpty(errmsg)) {
                    errorMsg = errmsg;
                    // The delay lets other UI reactions to the failed login run before
                    // ErrorTipRunnable shows the stored errorMsg.
                    postDelayed(new ErrorTipRunnable(this), 500);
                } else {
                    showTip(UiStringKey.pay_login_name_or_pwd_error);
                }
            }

        } else {
            showTip(UiStringKey.pay_login_fail);
        }

        return result;
    }

    /**
     * A hit returns the shared cached instance. A miss loads the asset and caches it only if it is
     * non-null, so a missing asset is attempted again on every call.
     */
    private Drawable getCachedDrawable(String key) {
        Drawable d = null;
        if (drawableCache != null) {
            d = (Drawable) drawableCache.get(key);
            if (d == null) {
                d = resourceLoader.load(key, pluginPackage);
                if (d != null) {
                    drawableCache.put(key, d);
                }
            }
        }
        return d;
    }

    /**
     * Applies launch parameters and may start a login. Does nothing when the map is null. The
     * phone-account and progress flags are applied first. Then at most one login branch runs,
     * checked in the order "login_name", "token_login_account", "dev_token_account". Values are
     * cast to String, so other value types throw ClassCastException.
     */
    private void handleLaunchParams(Map params) {
        if (params == null) {
            return;
        }

        String isLocalAccount = (String) params.get("is_local_phone_account");
        if (!TextUtils.isEmpty(isLocalAccount)
                && isLocalAccount.equals("true")) {
            loginManager.usePhoneAccount();
        }

        String showProgress = (String) params.get("show_auto_login_progress");
        if (!TextUtils.isEmpty(showProgress) && showProgress.equals("true")) {
            showAutoLoginProgress = true;
        }

        if (params.containsKey("login_name")) {
            loginWithAccount((String) params.get("login_name"),
                    (String) params.get("login_pwd"),
                    (String) params.get("login_type"));
        } else if (params.containsKey("token_login_account")) {
            String accountName = (String) params.get("token_login_account");
            String tokenToken = (String) params.get("token_login_token");
            String newPassword = (String) params.get("token_login_new_password");
            String loginType = (String) params.get("login_type");
            // The empty password also sets pwdEncrypted, so getPassword encrypts the empty field
            // rather than reading a stored password; the token carries the credential.
            setUserNameTextAndRealPwdText(accountName, "");
            loginManager.setTokenLogin(new TokenLoginInfo(accountName, tokenToken,
                    newPassword));
            loginManager.setLoginType(3);
            loginManager.setCurrentAccount(accountName);
            LoginResult.report(loginType);
            doLogin(true);
        } else if (params.containsKey("dev_token_account")) {
            String accountName = (String) params.get("dev_token_account");
            String tokenToken = (String) params.get("dev_token");
            String loginType = (String) params.get("login_type");
            // The device-token branch sets no login type itself. doLogin(true) then sets type 2 if
            // no earlier step chose one.
            setUserNameTextAndRealPwdText(accountName, "");
            loginManager.setDevAccount(accountName);
            loginManager.setDevToken(tokenToken);
            loginManager.setCurrentAccount(accountName);
            LoginResult.report(loginType);
            doLogin(true);
        }
    }

    /**
     * Entry point for every login response. For silent logins it first restores the window flags
     * captured at construction. Success reports action 0. A failure first gives tryAutoLoginSilent
     * the chance to close the activity. Otherwise a WAP-APN warning may be shown, and then action
     * 12 is reported for a non-local login with network, or action 2 otherwise. resetLoginParams
     * runs on every path except the silent exit, which performs its own reset before returning.
     */
    void onLoginResponse(JSONObject ret) {
        if (activity != null && IntentUtils.isSilentLogin(loginIntent)) {
            activity.getWindow().getAttributes().flags = windowFlags;
            activity.getWindow().setAttributes(activity.getWindow().getAttributes());
        }
        if (handleLoginResult(ret)) {
            viewCallback.onAction(0, null);
        } else {
            if (tryAutoLoginSilent()) {
                return;
            }
            if (ViewUtils.isWapApn(getContext())) {
                ViewUtils.showToast(getContext(), 5, StringResolver.getString(UiStringKey.apn_wap_tips), true);
            }
            if (!loginManager.isLocalLogin() && ViewUtils.isNetworkAvailable(getContext())) {
                ViewUtils.hideKeyboard(activity);
                viewCallback.onAction(12, null);
            } else {
                viewCallback.onAction(2, null);
            }
        }
        resetLoginParams();
    }

    /**
     * A null name is passed on to the adapter as-is; clearAccountSelection relies on this to clear
     * the highlight.
     */
    private void selectAccount(String accountName) {
        dropDownAdapter.selectItem(accountName);
    }

    final void hideClearButtons() {
        clearNameButton.setVisibility(View.GONE);
        clearPwdButton.setVisibility(View.GONE);
    }

    /**
     * Keeps exactly one clear button visible: the password one when forPwd is true, otherwise the
     * name one.
     */
    private void showClearButton(boolean forPwd) {
        if (forPwd) {
            clearNameButton.setVisibility(View.GONE);
            clearPwdButton.setVisibility(View.VISIBLE);
        } else {
            clearNameButton.setVisibility(View.VISIBLE);
            clearPwdButton.setVisibility(View.GONE);
        }
    }

    /**
     * With the security code row shown, the password field moves to the next field and the code
     * field finishes input. Without it, the password field finishes input.
     */
    private void updateImeOptions(boolean hasInputCode) {
        if (hasInputCode) {
            nameEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            pwdEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            securityCodeEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            nameEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            pwdEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
    }

    /**
     * Activity.runOnUiThread runs the notice at once when already on the UI thread and posts it
     * otherwise, so this may be called from any thread.
     */
    final void showWeiboUserDeleted(String weibouname) {
        activity.runOnUiThread(new WeiboDeletedRunnable(this, weibouname));
    }

    final boolean isWeiboFunctionCode() {
        // A missing extra reads as -1, so the check is false.
        return loginIntent.getIntExtra("function_code", -1) == 14;
    }

    /**
     * True only when Weibo accounts exist and no phone number can be read for the device.
     */
    final boolean needsWeiboRelogin() {
        if ((accountList.weiboAccounts != null)
                && (accountList.weiboAccounts.size() > 0)
                && TextUtils.isEmpty(PhoneUtils.getPhoneNumber(getContext()))) {
            return true;
        }
        return false;
    }

    /**
     * Picks the password source from pwdEncrypted. For example, after fillStoredAccount with a
     * 32-character value, the field shows 10 characters but this returns the full stored value for
     * the typed name. After the user edits the field, the encrypted field text is returned
     * instead. The value is never written to the log.
     */
    final String getPassword() {
        String password;
        if (pwdEncrypted) {
            password = CryptoUtils.encrypt(pwdEditText.getText().toString());
        } else {
            String loginName = getAccountName();
            password = accountList.getPassword(loginName);
        }
        Logger.info("LoginInputDialog", "getPassword");
        return password;
    }

    final String getSecurityCode() {
        return securityCodeEditText.getText().toString();
    }

    /**
     * Hosts must forward their activity results here so the Sina SSO handler can finish
     * authorization and report back through this object's callbacks.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (weiboSsoHandler != null) {
            weiboSsoHandler.handleResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Logger.info("LoginInputDialog", "onLayout");
        // Every layout pass resets the floating list to closed, because its window-based position
        // would otherwise go stale when the layout moves.
        updateDropDown(false);
    }

    /**
     * When skipNextTip is armed, this call only disarms it and shows nothing.
     */
    void showErrorTip(String errorTip) {
        if (skipNextTip) {
            skipNextTip = false;
            return;
        }
        inputTipText.setVisibility(View.VISIBLE);
        inputTipText.setText(errorTip);
    }

    /**
     * Sends the current field values as a login. Manual logins and non-stored logins show the
     * local progress unless showAutoLoginProgress forces action 4. A manual login with no chosen
     * type gets type 2. The name and password are read from the fields at call time. Creating the
     * new callback flags the previous one as cancelled. verifyLogin is true when the password is
     * not a stored one or the LoginResult requires a security code. For example, doLogin(false)
     * with useStoredPwd true reports action 4 and "5".
     */
    void doLogin(boolean manual) {
        ViewUtils.hideKeyboard(activity);
        loginManager.setManualLogin(manual);
        if ((!manual && useStoredPwd) || showAutoLoginProgress) {
            viewCallback.onAction(4, null);
            LoginResult.report("5");
        } else {
            loginProgress.show(StringResolver.getString(UiStringKey.login_ongoing));
        }
        // Runs after the progress choice but before the credentials are loaded into loginManager,
        // so a type already chosen by an automatic path is kept.
        if (manual && loginManager.getLoginType() == 0) {
            loginManager.setLoginType(2);
        }

        loginManager.setCurrentAccount(getAccountName());
        loginManager.setPassword(getPassword());

        LoginResult loginResult = loginManager.createLoginResult(useStoredPwd, pendingCode, getSecurityCode(), null);
        currentLoginCallback = newLoginCallback();
        boolean verifyLogin = !useStoredPwd || loginResult.isSecurityRequired();
        loginManager.login(currentLoginCallback, loginResult, verifyLogin);
    }

    /**
     * Stores the collaborators and reads the close-icon extra, then fixes the panel width at
     * 320dp. It also creates the LoginManager and registers the LoginHelper. No child views are
     * built here; initViews does that after the parent layout and account list are supplied.
     */
    public LoginInputDialog(Activity activity, int WindowFlags, String pluginPackage,
            Intent loginIntent, AccountService accountService,
            LoginCallback viewCallback) {
        super(activity);

        this.windowFlags = WindowFlags;
        this.activity = activity;
        this.pluginPackage = pluginPackage;
        this.loginIntent = loginIntent;
        this.accountService = accountService;
        this.viewCallback = viewCallback;

        this.showCloseIcon = loginIntent.getBooleanExtra(
                "login_show_close_icon", true);
        this.resourceLoader = ResourceLoader.getInstance(activity);

        // init login manager
        loginManager = ViewUtils.createLoginManager(activity, viewCallback);

        this.setLayoutParams(new LayoutParams(ViewUtils.dipToPx(activity,
                320.0F), LayoutParams.WRAP_CONTENT));

        accountsLoadedListener = new AccountsLoadedListenerImpl(this);

        loginHelper = new LoginHelperImpl(this);
        loginManager.setLoginHelper(loginHelper);

    }

    /**
     * The list is loaded on the calling thread, while the refresh of the views is posted to the UI
     * thread through AccountListRefresher.
     */
    public final void setAccountList(LinkedList accountInfos) {
        accountList = loginManager.loadAccountList(accountInfos);
        activity.runOnUiThread(new AccountListRefresher(this));
    }

    /**
     * Prepares the dialog for display: marks any outstanding login callback as cancelled and
     * resets PackageUtils and loginManager. If the previous login was a Weibo one (type 6), the
     * fields are refilled from the current account or the name is cleared. Focus is restored from
     * focusIndex. Launch parameters can then show an error tip, switch to register mode or start a
     * login. With no network, register mode is forced at the end regardless.
     */
    public final void show(Map launchParams) {
        Logger.info("LoginInputDialog", "show Entry!");

        PackageUtils.reset();

        if (currentLoginCallback != null) {
            currentLoginCallback.cancelled = true;
        }

        // The type is read before the reset clears it.
        int loginType = loginManager.getLoginType();
        loginManager.reset();

        if (loginType == 6) {
            AccountInfo accountInfo = accountList.getCurrent();
            if (accountInfo != null) {
                String accountName = accountInfo.name;
                String storePwd = accountInfo.password;
                fillStoredAccount(accountName, TextUtils.isEmpty(storePwd) ? "auto" : storePwd);
                loginManager.setCurrentAccount(accountName);
            } else {
                nameEditText.setText("");
            }
        }

        // This runs loginManager.reset again and also clears showAutoLoginProgress before the
        // launch parameters are read. The "show_auto_login_progress" value can therefore still
        // enable it for this show.
        resetLoginParams();

        if (focusIndex == 1) {
            nameEditText.requestFocus();
        } else if (focusIndex == 2) {
            pwdEditText.requestFocus();
        } else if (focusIndex == 3) {
            securityCodeEditText.requestFocus();
        }
        Logger.info("LoginInputDialog", "foucs in --> " + focusIndex);
        this.setVisibility(View.VISIBLE);

        if (launchParams != null) {

            if (launchParams.containsKey("show_error_msg")) {
                String errorMsg = (String) launchParams.get("show_error_msg");
                if (!TextUtils.isEmpty(errorMsg)) {
                    showErrorTip(errorMsg);
                }
            }

            if (launchParams.containsKey("show_one_key_reg")) {
                String showOneKeyRegLabel = (String) launchParams.get("show_one_key_reg");
                // Only the exact text "false" switches to register mode.
                if (showOneKeyRegLabel.equals("false")) {
                    showRegisterMode();
                }
            }
        }
        handleLaunchParams(launchParams);

        if (!ViewUtils.isNetworkAvailable(getContext())) {
            showRegisterMode();
        }
    }

    @Override
    public final void onWeiboLogin(WeiboAccount wbaInfo) {
        // The Weibo login result is handed to the UI thread, because the views are touched while
        // handling it.
        activity.runOnUiThread(new WeiboLoginRunnable(this, wbaInfo));
    }

    @Override
    public final void onWeiboUserDeleted(String session) {
        Logger.info("LoginInputDialog", "onWeiboUserDeleted Entry!");
        showWeiboUserDeleted(session);
    }

    @Override
    public final void hide() {
        // Also hides the progress view, if one was supplied.
        this.setVisibility(View.GONE);
        if (loginProgress != null)
            loginProgress.hide();
    }

    public final void onScrolled() {
        Logger.info("LoginInputDialog", "onScrolled");
        updateDropDown(false);
    }

    /**
     * Stamps the request time into the callback, then asks PhoneVerifier to verify the device's
     * phone number with the login intent.
     */
    final void startQuickRegister() {
        long requestTime = System.currentTimeMillis();
        PhoneVerifyCallback cb = new PhoneVerifyCallback(this, requestTime);
        new PhoneVerifier().verify(getContext(), loginIntent, cb);
    }

    /**
     * Relabels the register button for quick registration and hides the phone-registration tip
     * row. It also keeps the forget-password and Weibo links visible.
     */
    private void showRegisterMode() {
        registerButton.setText(StringResolver.getString(UiStringKey.reg_quick_register));
        regTipText.setVisibility(View.INVISIBLE);
        regTipIcon.setVisibility(View.INVISIBLE);
        regTipLayout.setVisibility(View.GONE);
        bottomLinksLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Applies only to silent logins that are not local. It resets the manager, passes null to the
     * host callback and finishes the activity, then returns true so onLoginResponse stops. In
     * every other case it returns false and changes nothing.
     */
    final boolean tryAutoLoginSilent() {
        if (!loginManager.isLocalLogin() && IntentUtils.isSilentLogin(loginIntent)) {
            resetLoginParams();
            ((ActivityInitInterface)activity).execCallback(null);
            activity.finish();
            Logger.info("LoginInputDialog", "auto login silent failed!");
            return true;
        }
        return false;
    }

    final void resetLoginParams() {
        Logger.info("LoginInputDialog", "resetLoginParams Entry!");
        showAutoLoginProgress = false;
        loginManager.reset();
    }

    /**
     * Records the start time and loads stored accounts on an AutoLoginTask, which reports to
     * accountsLoadedListener.
     */
    public final void startAutoLogin() {
        lastRequestTime = System.currentTimeMillis();
        new AutoLoginTask(accountService, accountsLoadedListener).start();
    }

    public final boolean hasLoginProgress() {
        return loginProgress != null ? loginProgress.isShowing() : false;
    }

    public final String getAccountName() {
        return nameEditText.getText().toString();
    }

    /**
     * Keeps a single live callback: the previous one is flagged cancelled before a new one
     * replaces it.
     */
    public final LoginRequestCallback newLoginCallback() {
        if (currentLoginCallback != null) {
            currentLoginCallback.cancelled = true;
        }
        currentLoginCallback = new LoginCallbackImpl(this);
        return currentLoginCallback;
    }

    /**
     * The password is taken as plain text, so getPassword encrypts it. The login runs as a manual
     * one.
     */
    public final void loginWithAccount(String loginName, String password, String loginType) {
        setUserNameTextAndRealPwdText(loginName, password);
        loginManager.setCurrentAccount(loginName);
        LoginResult.report(loginType);
        doLogin(true);
    }

    /**
     * True after a response has made the code row visible; initInputState hides it again.
     */
    boolean isSecurityCodeMode() {
        return securityCodeLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public final void onRapidRegisterResult(JSONObject json) {
        // A rapid-registration response goes through the same path as a login response, so a
        // successful registration also signs in and finishes the activity.
        onLoginResponse(json);
    }

    /**
     * Handles the phone check result, read from the "result" entry as a JSON string. errno 0 or
     * 1037 starts a token login for the returned mobile number as a local phone account and
     * reports type "4". For example, {"errno":0,"tmptoken":"t","mobile":"m"} ends in doLogin(true)
     * with type 3. errno 9997 asks viewCallback for the "nosim" dialog, and any other code asks
     * for "nophonenum". Malformed JSON or missing keys are only printed.
     */
    @Override
    public final void onPhoneCheckResult(Map result) {
        Logger.error("check", "phone check result received");
        try {
            JSONObject json = new JSONObject((String) result.get("result"));
            switch (json.getInt("errno")) {
            case 0:
            case 1037: {
                String token = json.getString("tmptoken");
                String mobile = json.getString("mobile");
                ViewUtils.hideKeyboard(activity);
                Map params = new HashMap();
                params.put("token_login_account", mobile);
                params.put("token_login_token", token);
                params.put("login_type", "4");
                params.put("is_local_phone_account", "true");
                handleLaunchParams(params);
                break;
            }
            case 9997: {
                Map param = new HashMap();
                param.put("dlgtype", "nosim");
                viewCallback.onAction(7, param);
                break;
            }
            default: {
                Map param = new HashMap();
                param.put("dlgtype", "nophonenum");
                viewCallback.onAction(7, param);
                break;
            }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires network and a ready SIM; otherwise it returns or asks for the "nosim" dialog. It
     * then shows progress and compares the device key with the device account id. When they match
     * and the account's name, id and token are all present, it logs in that account with type 5 as
     * a manual phone-account login. A missing key or a mismatch starts quick registration instead.
     */
    public final void onSimLogin() {
        String networkTip = StringResolver
                .getString(UiStringKey.network_not_connected);
        boolean connected = ViewUtils.checkNetwork(getContext(), networkTip,
                pluginPackage);
        if (!connected) {
            return;
        }

        TelephonyManager manager = (TelephonyManager) activity
                .getSystemService(Context.TELEPHONY_SERVICE);
        int status = manager.getSimState();
        if (status != TelephonyManager.SIM_STATE_READY) {
            Map param = new HashMap();
            param.put("dlgtype", "nosim");
            viewCallback.onAction(7, param);
            return;
        }

        ViewUtils.hideKeyboard(activity);
        loginProgress.show(StringResolver
                .getString(UiStringKey.reg_account_process));
        Activity ctx = activity;
        String deviceKey = LoginEnvironment.getDeviceKey();
        boolean autoRegisterLogin = false;
        if (TextUtils.isEmpty(deviceKey)) {
            autoRegisterLogin = false;
        } else {
            loginManager.refreshDeviceAccount();
            if (!deviceKey.equals(loginManager
                    .getDeviceAccountId())) {
                autoRegisterLogin = false;
            } else {
                autoRegisterLogin = true;
            }
        }
        if (autoRegisterLogin) {
            AutoLoginCallback callback = new AutoLoginCallback(this);

            String accountName = loginManager
                    .getDeviceAccountName();
            String accountId = loginManager
                    .getDeviceAccountId();
            String deviceToken = loginManager.getDeviceToken();
            if (!TextUtils.isEmpty(accountName)
                    && !TextUtils.isEmpty(accountId)
                    && !TextUtils.isEmpty(deviceToken)) {
                // The device account's stored password, if any, goes through fillStoredAccount,
                // with an empty value becoming "auto" so the password field is left blank.
                String pwd = accountList.getPassword(accountName);
                fillStoredAccount(accountName, TextUtils.isEmpty(pwd) ? "auto" : pwd);
                loginManager.setCurrentAccount(accountName);
                loginManager.setLoginType(5);
                loginManager.usePhoneAccount();
                loginManager.setManualLogin(true);
                viewCallback.onAction(4, null);

                LoginResult loginResult = loginManager
                        .createLoginResult(true, null, null, null);
                LoginResult.report("4");
                loginManager.login(callback, loginResult, false);
            }
        } else {
            startQuickRegister();
        }
    }

}
