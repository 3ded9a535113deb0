/*
 * Builds a rapid-registration form inside a FrameLayout, with account and password rows, a
 * show-password checkbox, an agreement checkbox, a verification-code row that starts hidden, and a
 * register button. Pressing register runs doRegister, which checks the network, then the account
 * (checkUsername), then the password, the code and the agreement, and only then passes the input
 * to the OperationListener's onRegister. The server reply comes back through onRegisterResult. It
 * turns error numbers into inline tips drawn by showTip, and on success hands the account details
 * to the listener. The fields needVerifyCode, captchaKey, isEmail and
 * lastCheckedName/lastCheckTime carry state between these steps. Package-private fields and the
 * static helpers, which take the form as an argument, can be reached from the listener classes
 * created in the constructor.
 */
package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.invite.LoginErrorDialog;
import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.plugin.register.utils.RegisterUtils;
import com.qihoo.gamecenter.sdk.plugin.register.view.ConfirmDialog;
import com.qihoo.gamecenter.sdk.plugin.register.view.CustomCheckBox;
import com.qihoo.gamecenter.sdk.plugin.register.view.RegisterPage;
import com.qihoo.gamecenter.sdk.plugin.utils.Logger;
import com.qihoo.gamecenter.plugin.common.utils.ToastUtil;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterName extends FrameLayout implements RapidRegisterCallback, RegisterPage {
    /**
     * The overlay currently added by showTip, or null. showTip removes any earlier overlay first,
     * so at most one tip is on screen.
     */
    private View tipLayout;
    OperationListener operationListener;
    private TextView statusView;
    /**
     * Sent with onRegister only while needVerifyCode is true. Otherwise an empty string goes
     * instead. reset() sets it back to an empty string.
     */
    String captchaKey;
    /**
     * Set by checkUsername when the name matches the email pattern. onRegisterResult reads it to
     * pick loginemail or username, and the account type "6" or "1".
     */
    boolean isEmail = false;
    /**
     * Set to true by server codes 5010 and 5011 and by enableVerifyCode. Cleared at the start of
     * every onRegisterResult. It decides the IME actions in updateImeOptions and whether
     * doRegister demands and sends a code.
     */
    boolean needVerifyCode = false;
    /**
     * Taken from the three-argument constructor and written to the log there.
     */
    private boolean landscape = true;
    /**
     * The name the server last reported as taken (code 1037). Example: recorded at time t,
     * retyping it at t+120000 ms gives 120000 ≤ 180000 and is refused. At t+200000 ms the name
     * passes on to the other rules.
     */
    String lastCheckedName = null;
    long lastCheckTime = 0L;
    Handler handler = new RegisterHandler(this);
    /**
     * One listener instance shared by pwdEdit and verifyEdit, the fields that can end with the
     * Done action.
     */
    private TextView.OnEditorActionListener editorActionListener = new ImeActionListener(this);
    Activity activity;
    String sdkVer;
    private ResourceLoader resourceLoader;
    private FrameLayout container;
    private LinearLayout contentLayout;
    View accountRow;
    EditText nameEdit;
    ImageView nameClearButton;
    View passwordRow;
    EditText pwdEdit;
    ImageView pwdClearButton;
    CustomCheckBox contractCheckBox;
    LinearLayout verifyRow;
    EditText verifyEdit;
    ImageView verifyImage;
    private TextView verifyHint;

    /**
     * Only calls super. activity, resourceLoader and every child view stay unset, so the form is
     * built only by the three-argument constructor.
     */
    public RegisterName(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * context is cast to Activity, so anything else throws ClassCastException. The tree is built
     * top to bottom in contentLayout: account row, password row, show-password/agreement row, the
     * hidden verify row, then the register button.
     */
    public RegisterName(final Context context, String sdkVer, boolean landscape) {
        super(context);
        this.activity = (Activity)context;
        this.sdkVer = sdkVer;
        this.landscape = landscape;
        Logger.i("RegisterName", "current orintation is " + this.landscape);
        this.resourceLoader = ResourceLoader.getInstance(this.activity);
        // container holds contentLayout first. Tip overlays are added after it, so they draw on
        // top of the form.
        this.container = new FrameLayout(this.activity);
        this.addView(this.container);
        // Wrap-content row params with 5dp vertical margins, shared by the checkbox row and the
        // verify row.
        LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParam.setMargins(0, ViewUtils.dpToPx(this.activity, 5.0F), 0, ViewUtils.dpToPx(this.activity, 5.0F));
        this.contentLayout = new LinearLayout(this.activity);
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        this.contentLayout.setPadding(ViewUtils.dpToPx(this.activity, 16.0F), ViewUtils.dpToPx(this.activity, 16.0F), ViewUtils.dpToPx(this.activity, 16.0F), 0);
        this.container.addView(this.contentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Fixed 47dp height shared by the account and password rows.
        LinearLayout.LayoutParams logoRowParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(this.activity, 47.0F));
        logoRowParam.setMargins(0, 0, 0, ViewUtils.dpToPx(this.activity, 5.0F));
        LinearLayout nameRow = new LinearLayout(this.activity);
        // Zero width with weight 1 makes a field take the row's remaining width. The same params
        // object is reused for pwdEdit and verifyLayout.
        LinearLayout.LayoutParams nameEditLayoutParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        nameEditLayoutParam.weight = 1.0F;
        LinearLayout.LayoutParams wParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.accountRow = nameRow;
        nameRow.setOrientation(LinearLayout.HORIZONTAL);
        // The Mdpi background variant is used when ViewUtils.isMdpi reports true. The password and
        // verify rows repeat this choice.
        if (ViewUtils.isMdpi(this.activity)) {
            this.resourceLoader.setBackground(nameRow, "Mdpi/input_box_.9.png", this.sdkVer);
        } else {
            this.resourceLoader.setBackground(nameRow, "input_box_.9.png", this.sdkVer);
        }

        nameRow.setPadding(ViewUtils.dpToPx(this.activity, 5.0F), ViewUtils.dpToPx(this.activity, 4.0F), 0, ViewUtils.dpToPx(this.activity, 2.0F));
        nameRow.setGravity(Gravity.CENTER_VERTICAL);
        this.contentLayout.addView(nameRow, logoRowParam);
        TextView tipView = new TextView(this.activity);
        tipView.setTextColor(Color.BLACK);
        tipView.setText(StringResolver.getString(UiStringKey.pay_login_user_name_tip));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        nameRow.addView(tipView, wParam);
        this.nameEdit = new EditText(this.activity);
        this.nameEdit.setTextColor(Color.BLACK);
        this.nameEdit.setHintTextColor(Color.LTGRAY);
        this.nameEdit.setHint(StringResolver.getString(UiStringKey.reg_name_hint));
        this.nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        this.nameEdit.setBackgroundColor(Color.TRANSPARENT);
        // The visible-password variation keeps the name readable while keyboards usually offer no
        // suggestions or auto-correction for it.
        this.nameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        this.nameEdit.setPadding(ViewUtils.dpToPx(this.activity, 10.0F), 0, 0, 0);
        this.nameEdit.setSingleLine();
        nameRow.addView(this.nameEdit, nameEditLayoutParam);
        // 8dp inner padding for the 34dp square clear buttons.
        int p = ViewUtils.dpToPx(this.activity, 8.0F);
        this.nameClearButton = new ImageView(this.activity);
        this.resourceLoader.setBackground(this.nameClearButton, "del.png", this.sdkVer);
        // Both clear buttons start hidden. switchClearButtons and hideClearButtons toggle them
        // later.
        this.nameClearButton.setVisibility(View.GONE);
        this.nameClearButton.setOnClickListener(new NameClearListener(this));
        nameRow.addView(this.nameClearButton, new LinearLayout.LayoutParams(ViewUtils.dpToPx(this.activity, 34.0F), ViewUtils.dpToPx(this.activity, 34.0F)));
        this.nameClearButton.setPadding(p, p, p, p);
        // 100 characters is the email limit checked in checkUsername. Plain names are held to 14
        // by checkUsername, not by this filter.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(100)};
        this.nameEdit.setFilters(filters);
        this.nameEdit.addTextChangedListener(new NameTextWatcher(this));
        LinearLayout pwdRow = new LinearLayout(this.activity);
        this.passwordRow = pwdRow;
        pwdRow.setOrientation(LinearLayout.HORIZONTAL);
        if (ViewUtils.isMdpi(this.activity)) {
            this.resourceLoader.setBackground(pwdRow, "Mdpi/input_box_.9.png", this.sdkVer);
        } else {
            this.resourceLoader.setBackground(pwdRow, "input_box_.9.png", this.sdkVer);
        }

        pwdRow.setPadding(ViewUtils.dpToPx(this.activity, 5.0F), ViewUtils.dpToPx(this.activity, 4.0F), 0, ViewUtils.dpToPx(this.activity, 2.0F));
        pwdRow.setGravity(Gravity.CENTER_VERTICAL);
        this.contentLayout.addView(pwdRow, logoRowParam);
        TextView pwdView = new TextView(this.activity);
        pwdView.setTextColor(Color.BLACK);
        pwdView.setText(StringResolver.getString(UiStringKey.pay_login_user_pwd_tip));
        pwdView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        pwdRow.addView(pwdView, wParam);
        this.pwdEdit = new EditText(this.activity);
        this.pwdEdit.setTextColor(Color.BLACK);
        this.pwdEdit.setSingleLine();
        this.pwdEdit.setHintTextColor(Color.LTGRAY);
        // The hint is formatted with 6 and 20, the same bounds doRegister enforces on the
        // password.
        this.pwdEdit.setHint(String.format(StringResolver.getString(UiStringKey.reg_pwd_hint), 6, 20));
        this.pwdEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        this.pwdEdit.setBackgroundColor(Color.TRANSPARENT);
        this.pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.pwdEdit.setPadding(ViewUtils.dpToPx(this.activity, 10.0F), 0, 0, 0);
        this.pwdEdit.setOnEditorActionListener(this.editorActionListener);
        pwdRow.addView(this.pwdEdit, nameEditLayoutParam);
        this.pwdClearButton = new ImageView(this.activity);
        this.resourceLoader.setBackground(this.pwdClearButton, "del.png", this.sdkVer);
        this.pwdClearButton.setVisibility(View.GONE);
        this.pwdClearButton.setOnClickListener(new PasswordClearListener(this));
        pwdRow.addView(this.pwdClearButton, new LinearLayout.LayoutParams(ViewUtils.dpToPx(this.activity, 34.0F), ViewUtils.dpToPx(this.activity, 34.0F)));
        this.pwdClearButton.setPadding(p, p, p, p);
        // Caps typed passwords at 20 characters, the upper bound doRegister checks.
        InputFilter[] f2 = new InputFilter[]{new InputFilter.LengthFilter(20)};
        this.pwdEdit.setFilters(f2);
        this.pwdEdit.addTextChangedListener(new PasswordTextWatcher(this));
        RelativeLayout showPwdlayout = new RelativeLayout(this.activity);
        CustomCheckBox showPwdCB = new CustomCheckBox(this.activity);
        showPwdCB.setText(StringResolver.getString(UiStringKey.reg_show_pwd));
        showPwdCB.setInSdkVer(this.sdkVer);
        // The show-password box starts unchecked, matching the masked input type set on pwdEdit.
        showPwdCB.setChecked(false, true);
        showPwdCB.setTextColor(Color.BLACK);
        showPwdCB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        showPwdCB.setOnClickListener(new ShowPasswordListener(this));
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        showPwdlayout.addView(showPwdCB, param);
        RelativeLayout.LayoutParams contractlayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contractlayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        LinearLayout.LayoutParams contractCheckBoxlayouParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams contractlabelLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contractlabelLayoutParam.setMargins(0, ViewUtils.dpToPx(this.activity, 5.0F), 0, ViewUtils.dpToPx(this.activity, 5.0F));
        LinearLayout contractLayout = new LinearLayout(this.activity);
        contractLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.contractCheckBox = new CustomCheckBox(this.activity);
        this.contractCheckBox.setInSdkVer(this.sdkVer);
        // The agreement starts accepted. If the user unchecks it, doRegister shows a confirmation
        // dialog instead of sending.
        this.contractCheckBox.setChecked(true, true);
        this.contractCheckBox.setTextColor(Color.BLACK);
        this.contractCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
        contractLayout.addView(this.contractCheckBox, contractCheckBoxlayouParam);
        TextView contractlable = new TextView(this.activity);
        contractlable.setText(StringResolver.getString(UiStringKey.reg_user_contract));
        // The agreement text has its own click listener, separate from the checkbox beside it.
        contractlable.setOnClickListener(new ContractClickListener(this));
        contractlable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
        contractlable.setTextColor(Color.parseColor("#b8680c"));
        contractLayout.addView(contractlable, contractCheckBoxlayouParam);
        boolean isConnectd = ViewUtils.isNetworkAvailable(this.activity);
        // setStatusColor changes nothing while statusView is null.
        this.setStatusColor(isConnectd);
        showPwdlayout.addView(contractLayout, contractlayoutParam);
        this.contentLayout.addView(showPwdlayout, rowParam);
        this.verifyRow = new LinearLayout(this.activity);
        this.verifyRow.setOrientation(LinearLayout.HORIZONTAL);
        this.contentLayout.addView(this.verifyRow, rowParam);
        // Hidden until the server answers 5010 or 5011. reset() hides it again.
        this.verifyRow.setVisibility(View.GONE);
        LinearLayout verifyLayout = new LinearLayout(this.activity);
        if (ViewUtils.isMdpi(this.activity)) {
            this.resourceLoader.setBackground(verifyLayout, "Mdpi/input_box_.9.png", this.sdkVer);
        } else {
            this.resourceLoader.setBackground(verifyLayout, "input_box_.9.png", this.sdkVer);
        }

        verifyLayout.setPadding(ViewUtils.dpToPx(this.activity, 5.0F), ViewUtils.dpToPx(this.activity, 4.0F), ViewUtils.dpToPx(this.activity, 3.0F), ViewUtils.dpToPx(this.activity, 2.0F));
        this.verifyRow.addView(verifyLayout, nameEditLayoutParam);
        TextView capchaView = new TextView(this.activity);
        capchaView.setTextColor(Color.BLACK);
        capchaView.setText(StringResolver.getString(UiStringKey.pay_security_code_tip));
        capchaView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
        verifyLayout.addView(capchaView, wParam);
        this.verifyEdit = new EditText(this.activity);
        this.verifyEdit.setTextColor(Color.BLACK);
        this.verifyEdit.setSingleLine();
        this.verifyEdit.setHint(StringResolver.getString(UiStringKey.pay_security_code_hint_tip));
        this.verifyEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
        this.verifyEdit.setBackgroundColor(Color.TRANSPARENT);
        // Focus, editor-action and text listeners are attached before the field is added to its
        // row.
        this.verifyEdit.setOnFocusChangeListener(new VerifyCodeFocusListener(this));
        this.verifyEdit.setOnEditorActionListener(this.editorActionListener);
        this.verifyEdit.addTextChangedListener(new VerifyCodeTextWatcher(this));
        verifyLayout.addView(this.verifyEdit, nameEditLayoutParam);
        LinearLayout imageCVLLayout = new LinearLayout(this.activity);
        imageCVLLayout.setOrientation(LinearLayout.VERTICAL);
        imageCVLLayout.setGravity(Gravity.CENTER);
        this.verifyRow.addView(imageCVLLayout, wParam);
        this.verifyImage = new ImageView(this.activity);
        // The image view starts with the loading picture as its background.
        this.resourceLoader.setBackground(this.verifyImage, "qihoo_loadingmotion.png", this.sdkVer);
        LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(ViewUtils.dpToPx(this.activity, 94.0F), ViewUtils.dpToPx(this.activity, 34.0F));
        imageCVLLayout.setPadding(ViewUtils.dpToPx(this.activity, 4.0F), 0, 0, 0);
        imageCVLLayout.addView(this.verifyImage, imageParam);
        this.verifyHint = new TextView(this.activity);
        this.verifyHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
        this.verifyHint.setText(StringResolver.getString(UiStringKey.pay_click_security_code_tip));
        this.verifyHint.setGravity(Gravity.CENTER);
        this.verifyHint.setTextColor(Color.LTGRAY);
        // The listener sits on the whole column, so tapping either the image or the hint text
        // below it triggers it.
        imageCVLLayout.setOnClickListener(new VerifyImageClickListener(this));
        imageCVLLayout.addView(this.verifyHint, wParam);
        LinearLayout.LayoutParams logoBtnParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(this.activity, 47.0F));
        logoBtnParam.setMargins(0, ViewUtils.dpToPx(this.activity, 5.0F), 0, ViewUtils.dpToPx(this.activity, 15.0F));
        Button registBtn = new Button(this.activity);
        registBtn.setText(StringResolver.getString(UiStringKey.reg_btn));
        registBtn.setOnClickListener(new RegisterClickListener(this));
        registBtn.setTextColor(Color.WHITE);
        registBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
        // Normal and pressed images are given. The third drawable argument is left null.
        this.resourceLoader.setButtonBackground(registBtn, "zc_btn_normal.9.png", "zc_btn_press.9.png", null, this.sdkVer);
        registBtn.setPadding(ViewUtils.dpToPx(this.activity, 7.0F), ViewUtils.dpToPx(this.activity, 13.0F), ViewUtils.dpToPx(this.activity, 7.0F), ViewUtils.dpToPx(this.activity, 13.0F));
        this.contentLayout.addView(registBtn, logoBtnParam);
        // needVerifyCode is still false here, so the name field gets Next and the password field
        // gets Done.
        this.updateImeOptions();
        // The focus listeners for name and password are attached last, once every view they may
        // touch exists.
        this.nameEdit.setOnFocusChangeListener(new NameFocusListener(this));
        this.pwdEdit.setOnFocusChangeListener(new PasswordFocusListener(this));
    }

    /**
     * Runs the local checks first; checkUsername shows its own tip when it fails. CheckNameTask is
     * started only when the name passes and the network is up. Because of &&, an invalid name
     * never reaches the network test. extra is passed through unchanged.
     */
    static void checkNameOnline(RegisterName name, String account, String extra) {
        if (name.checkUsername(account) && ViewUtils.isNetworkAvailable(name.activity)) {
            new CheckNameTask(name, account, extra).execute();
        }
    }

    // Shows the clear button of the focused input row only.
    static void switchClearButtons(RegisterName name, boolean passwordFocused) {
        if (passwordFocused) {
            name.nameClearButton.setVisibility(View.GONE);
            name.pwdClearButton.setVisibility(View.VISIBLE);
        } else {
            name.nameClearButton.setVisibility(View.VISIBLE);
            name.pwdClearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any current tip with a full-size FrameLayout overlay in container. The red text
     * starts INVISIBLE but still takes part in layout. The posted TipLayoutRunnable receives the
     * anchor's top, the text view and the overlay once the view's message queue runs.
     */
    final void showTip(String tipText, View v) {
        if (this.tipLayout != null) {
            this.removeTip();
        }

        FrameLayout tipLayout = new FrameLayout(this.activity);
        this.container.addView(tipLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // getTop() is relative to the anchor's parent, contentLayout, and is 0 if the anchor has
        // not been laid out yet.
        int topPadding = v.getTop();
        TextView statusTipView = new TextView(this.activity);
        statusTipView.setText(tipText);
        statusTipView.setTextColor(Color.parseColor("#e46052"));
        this.resourceLoader.setBackground(statusTipView, "tip_bg.9.png", this.sdkVer);
        // These paddings are raw pixels, not dp.
        statusTipView.setPadding(4, 0, 4, 0);
        statusTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
        tipLayout.addView(statusTipView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        statusTipView.setVisibility(View.INVISIBLE);
        statusTipView.post(new TipLayoutRunnable(this, topPadding, statusTipView, tipLayout));
        this.tipLayout = tipLayout;
    }

    /**
     * Green when connected, gray otherwise. With a null statusView it does nothing.
     */
    private void setStatusColor(boolean isConnectd) {
        if (this.statusView != null) {
            if (isConnectd) {
                this.statusView.setTextColor(Color.parseColor("#32a124"));
            } else {
                this.statusView.setTextColor(Color.GRAY);
            }
        }

    }

    private boolean checkUsername(String name) {
        boolean ret = false;
        // isEmail is reset on every call so a previous email name does not carry over to the next
        // check.
        this.isEmail = false;
        Logger.i("RegisterName", "to check username +++++++ " + name);
        // A name the server reported as taken is rejected locally for three minutes.
        if (!TextUtils.isEmpty(this.lastCheckedName) && this.lastCheckedName.equals(name) && System.currentTimeMillis() - this.lastCheckTime <= 180000L) {
            this.showTip(StringResolver.getString(UiStringKey.reg_account_used), this.accountRow);
        } else if (TextUtils.isEmpty(name)) {
            this.showTip(StringResolver.getString(UiStringKey.reg_name_empty), this.accountRow);
        } else if (name.length() < 2) {
            this.showTip(String.format(StringResolver.getString(UiStringKey.reg_name_too_short), 2), this.accountRow);
        } else if (TextUtils.isDigitsOnly(name)) {
            this.showTip(StringResolver.getString(UiStringKey.reg_name_only_digit), this.accountRow);
        } else if (name.toUpperCase(Locale.getDefault()).startsWith("360U")) {
            this.showTip(StringResolver.getString(UiStringKey.reg_name_start_360U), this.accountRow);
        } else if (Pattern.matches("^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w{2,3}){1,3})$", name)) {
            this.isEmail = true;
            if (name.length() > 100) {
                this.showTip(String.format(StringResolver.getString(UiStringKey.reg_mail_too_long), 100), this.accountRow);
            } else {
                ret = true;
            }
        } else if (name.length() > 14) {
            this.showTip(String.format(StringResolver.getString(UiStringKey.reg_name_too_long), 14), this.accountRow);
        } else if (!this.isEmail && RegisterUtils.containsChinese(name)) {
            this.showTip(StringResolver.getString(UiStringKey.reg_name_have_chinese), this.accountRow);
        } else if (!this.isEmail && !Pattern.matches("[a-z0-9A-Z_]+", name)) {
            this.showTip(StringResolver.getString(UiStringKey.reg_name_with_special), this.accountRow);
        } else {
            ret = true;
        }

        return ret;
    }

    /**
     * Safe to call with no tip showing. It also clears tipLayout, so the next showTip starts
     * fresh.
     */
    final void removeTip() {
        if (this.tipLayout != null) {
            this.container.removeView(this.tipLayout);
            this.tipLayout = null;
        }

    }

    /**
     * Opens LoginErrorDialog with the activity's launching Intent. Its result is delivered to
     * VerifyCodeResultListener.
     */
    final void requestVerifyCode() {
        (new LoginErrorDialog(this.activity, this.activity.getIntent())).show(new VerifyCodeResultListener(this));
    }

    /**
     * The last visible field gets IME action Done and earlier fields get Next. The verify
     * field is only included while a code is required.
     */
    final void updateImeOptions() {
        if (this.needVerifyCode) {
            this.nameEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.pwdEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.verifyEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            this.nameEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.pwdEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

    }

    /**
     * Hides the keyboard, then checks in order: network, account, password, verification code,
     * agreement. Each failure shows a tip or dialog, usually moves focus, and stops. Only when all
     * pass, and a listener is set, is onRegister called.
     */
    static void doRegister(RegisterName name) {
        // Stays 0 unless every password rule passes. Any value other than 0 means the password is
        // acceptable.
        int pwdValid = 0;
        Logger.i("RegisterName", "------------ register begin ------------------ ");
        ViewUtils.hideSoftInput(name.activity);
        // When ViewUtils.checkNetwork returns false, nothing else runs and no tip is shown from
        // here.
        if (ViewUtils.checkNetwork(name.getContext(), StringResolver.getString(UiStringKey.network_not_connected), name.sdkVer)) {
            String account = name.nameEdit.getText().toString();
            if (!name.checkUsername(account)) {
                name.nameEdit.requestFocus();
            } else {
                String password = name.pwdEdit.getText().toString();
                Logger.i("RegisterName", "to check password");
                if (TextUtils.isEmpty(password)) {
                    name.showTip(StringResolver.getString(UiStringKey.reg_pwd_empty), name.passwordRow);
                } else if (password.length() < 6) {
                    name.showTip(String.format(StringResolver.getString(UiStringKey.reg_pwd_too_short), 6), name.passwordRow);
                } else if (password.length() > 20) {
                    name.showTip(String.format(StringResolver.getString(UiStringKey.reg_pwd_too_long), 20), name.passwordRow);
                } else if (!RegisterUtils.isSimplePassword(password) && !ViewUtils.isWeakPassword(password)) {
                    pwdValid = 1;
                } else {
                    name.showTip(StringResolver.getString(UiStringKey.reg_pwd_poor), name.passwordRow);
                }
                // Focus returns to the password field after every failed password rule.
                if (pwdValid == 0) {
                    name.pwdEdit.requestFocus();
                } else {
                    Logger.i("RegisterName", "username and password check ok");
                    String verifyInput = name.verifyEdit.getText().toString();
                    // An empty code blocks only while a code is needed. A code typed when none is
                    // needed is ignored, and an empty string is sent.
                    if (TextUtils.isEmpty(verifyInput) && name.needVerifyCode) {
                        name.verifyEdit.requestFocus();
                        name.showTip(StringResolver.getString(UiStringKey.pay_security_code_hint_tip), name.verifyRow);
                    } else if (!name.contractCheckBox.isCheckedState()) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(name.activity, name.sdkVer);
                        confirmDialog.setMessage(StringResolver.getString(UiStringKey.reg_approve_contract));
                        confirmDialog.setNegativeButton(StringResolver.getString(UiStringKey.reg_cancle), new ContractCancelListener(name));
                        confirmDialog.setPositiveButton(StringResolver.getString(UiStringKey.reg_back_check), new ContractCheckListener(name));
                        confirmDialog.setCancelable(true);
                        confirmDialog.show();
                    } else if (name.operationListener != null) {
                        // The typed code and the stored captchaKey are only sent while a code is
                        // required. Otherwise both go as empty strings.
                        name.operationListener.onRegister(account, password, !name.needVerifyCode ? "" : verifyInput, name.needVerifyCode ? name.captchaKey : "", name);
                    }
                }
            }
        }
    }

    /**
     * Hides both clear buttons whatever the focus is.
     */
    static void hideClearButtons(RegisterName name) {
        name.nameClearButton.setVisibility(View.GONE);
        name.pwdClearButton.setVisibility(View.GONE);
    }

    /**
     * Only sets the flag and always returns true. It neither shows verifyRow nor calls
     * updateImeOptions.
     */
    static boolean enableVerifyCode(RegisterName name) {
        name.needVerifyCode = true;
        return true;
    }

    @Override
    public final View getView() {
        return this;
    }

    @Override
    public final void reset() {
        this.removeTip();
        this.captchaKey = "";
        this.pwdEdit.setText("");
        this.nameEdit.setText("");
        this.verifyEdit.setText("");
        this.nameEdit.clearFocus();
        this.pwdEdit.clearFocus();
        this.verifyRow.setVisibility(View.GONE);
    }

    @Override
    public final void onRegisterResult(Map map) {
        ConfirmDialog confirmDialog = null;
        Logger.i("RegisterName", "++++++++++++++ register ok result = " + map.get("http_error_code"));

        try {
            int code = -1;
            JSONObject json = null;
            String message = null;
            // Cleared first so that only a 5010 or 5011 in this reply turns verification on again.
            this.needVerifyCode = false;
            if (String.valueOf(0).equalsIgnoreCase((String)map.get("http_error_code"))) {
                json = new JSONObject((String)map.get("result"));
                code = json.getInt("errno");
                message = json.getString("errmsg");
            }

            switch(code) {
            case 0:
                // Success needs a data object with username, qid, loginemail and password.
                // getString throws if any is missing, which leads to the catch.
                JSONObject data = json.getJSONObject("data");
                String username = data.getString("username");
                String qid = data.getString("qid");
                String loginEmail = data.getString("loginemail");
                String password = data.getString("password");
                if (this.operationListener != null) {
                    // The list order is: account (loginemail when isEmail, else username),
                    // password, type "6" for email or "1" for a plain name, and qid. It is sent
                    // with the action "to_back_by_titlebar".
                    List arr = new ArrayList();
                    if (!this.isEmail) {
                        arr.add(username);
                    } else {
                        arr.add(loginEmail);
                    }

                    arr.add(password);
                    arr.add(this.isEmail ? "6" : "1");
                    arr.add(qid);
                    this.operationListener.onAction("to_back_by_titlebar", arr);
                } else {
                    // With no listener, a success dialog formatted with the returned username is
                    // shown instead.
                    confirmDialog = new ConfirmDialog(this.activity, this.sdkVer);
                    confirmDialog.setPositiveButton(StringResolver.getString(UiStringKey.confirm), null);
                    confirmDialog.setMessage(String.format(StringResolver.getString(UiStringKey.reg_success), username));
                    confirmDialog.setCancelable(false);
                    confirmDialog.show();
                }
                break;
            // Name-related codes put focus on the name field and show their tip on accountRow.
            case 213:
                this.nameEdit.requestFocus();
                this.showTip(StringResolver.getString(UiStringKey.reg_name_used), this.accountRow);
                break;
            case 215:
                this.nameEdit.requestFocus();
                this.showTip(StringResolver.getString(UiStringKey.reg_name_vacant), this.accountRow);
                break;
            case 225:
                this.nameEdit.requestFocus();
                this.showTip(StringResolver.getString(UiStringKey.reg_name_invalid), this.accountRow);
                break;
            case 231:
                this.nameEdit.requestFocus();
                // Code 231 reuses the local too-long message, formatted with 14.
                this.showTip(String.format(StringResolver.getString(UiStringKey.reg_name_too_long), 14), this.accountRow);
                break;
            case 232:
                this.nameEdit.requestFocus();
                this.showTip(StringResolver.getString(UiStringKey.reg_mail_format), this.accountRow);
                break;
            case 1030:
                this.nameEdit.requestFocus();
                this.showTip(StringResolver.getString(UiStringKey.reg_account_vacant), this.accountRow);
                break;
            case 1033:
                this.nameEdit.requestFocus();
                this.showTip(StringResolver.getString(UiStringKey.reg_account_type), this.accountRow);
                break;
            case 1034:
                this.nameEdit.requestFocus();
                this.showTip(StringResolver.getString(UiStringKey.reg_account_length), this.accountRow);
                break;
            case 1035:
                this.nameEdit.requestFocus();
                this.showTip(StringResolver.getString(UiStringKey.reg_account_invalid), this.accountRow);
                break;
            case 1037:
                // Records the refused name so checkUsername rejects it locally for the next 180000
                // ms. The time is updated only for a non-empty name.
                this.lastCheckedName = this.nameEdit.getText().toString();
                if (!TextUtils.isEmpty(this.lastCheckedName)) {
                    this.lastCheckTime = System.currentTimeMillis();
                }

                this.nameEdit.requestFocus();
                this.showTip(StringResolver.getString(UiStringKey.reg_account_used), this.accountRow);
                break;
            case 1060:
                // Password codes clear the typed password before focusing it.
                this.pwdEdit.setText("");
                this.pwdEdit.requestFocus();
                this.showTip(StringResolver.getString(UiStringKey.reg_pwd_invalid), this.passwordRow);
                break;
            case 1070:
                this.pwdEdit.setText("");
                this.pwdEdit.requestFocus();
                this.showTip(StringResolver.getString(UiStringKey.reg_pwd_poor), this.passwordRow);
                break;
            // Codes 1250–1252 show a tip on accountRow without moving focus.
            case 1250:
                this.showTip(StringResolver.getString(UiStringKey.reg_req_source), this.accountRow);
                break;
            case 1251:
                this.showTip(StringResolver.getString(UiStringKey.reg_encryption_invalid), this.accountRow);
                break;
            case 1252:
                this.showTip(StringResolver.getString(UiStringKey.reg_mid_invalid), this.accountRow);
                break;
            case 5010:
                // Shows and focuses the verify row, opens the verification dialog and tips on the
                // row. 5011 does the same and also clears the rejected code.
                this.needVerifyCode = true;
                this.verifyRow.setVisibility(View.VISIBLE);
                this.verifyEdit.requestFocus();
                this.requestVerifyCode();
                this.showTip(StringResolver.getString(UiStringKey.reg_verify_need), this.verifyRow);
                break;
            case 5011:
                this.needVerifyCode = true;
                this.verifyEdit.setText("");
                this.verifyRow.setVisibility(View.VISIBLE);
                this.verifyEdit.requestFocus();
                this.requestVerifyCode();
                this.showTip(StringResolver.getString(UiStringKey.reg_verify_error), this.verifyRow);
                break;
            default:
                // This also handles -1, meaning an HTTP code other than "0", in which case message
                // is still null.
                Logger.e("RegisterName", code + " | " + message);
                ToastUtil.show(this.getContext(), StringResolver.getString(UiStringKey.io_exception), Toast.LENGTH_SHORT, Gravity.BOTTOM);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            this.reset();
            ToastUtil.show(this.getContext(), StringResolver.getString(UiStringKey.io_exception), Toast.LENGTH_SHORT, Gravity.BOTTOM);
        }

        if (confirmDialog != null) {
            confirmDialog.setCancelable(false);
            confirmDialog.show();
        }

    }

    @Override
    public final void onNetworkError() {
        this.nameEdit.requestFocus();
        boolean isConnected = ViewUtils.isNetworkAvailable(this.activity);
        this.setStatusColor(isConnected);
    }

    /**
     * The password row is one of the anchors showTip positions tips against.
     */
    public final View getPasswordRow() {
        return this.passwordRow;
    }

    public final View getAccountRow() {
        return this.accountRow;
    }

    /**
     * Null or empty names are ignored and the current text is kept. setText also runs the name
     * TextWatcher.
     */
    public void setAccount(String name) {
        if (!TextUtils.isEmpty(name)) {
            this.nameEdit.setText(name);
        }
    }

    /**
     * The listener receives onRegister from doRegister and onAction on success. With null,
     * registration is never sent, and a success reply shows a dialog instead.
     */
    public void setOperationListener(OperationListener listener) {
        this.operationListener = listener;
    }
}
