/*
 * Shows the panel that follows a successful phone registration: it displays the account and
 * temporary password passed to show(), and lets the user either keep that password or set a new
 * one of 6 to 20 characters. The submit button and the keyboard's Done action both run submit().
 * submit() checks the network first. If the field is empty, it hands the stored name and temporary
 * password to the login callback. Otherwise it validates the typed password, showing an inline tip
 * on failure, or starts SetPasswordTask behind the progress indicator. loginName and loginPassword
 * are written by show() and read by submit().
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.register.utils.RegisterUtils;
import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class SetPasswordDialog extends RelativeLayout implements Hideable {
    /**
     * Id given to the tip TextView so showTip can find it again inside tipLayout and change only
     * its text instead of building a second tip.
     */
    private static final int TIP_LAYOUT_ID = 10001;

    /** 临时密码富文本字段 */
    private TextView pwdView;

    /** 手机号富文本字段 */ 
    private TextView accountView;

    /** 用来存放所有内容(包括tip)的layout */
    private RelativeLayout contentLayout;

    /**
     * 密码输入框
     */
    EditText passwordInput;

    /**
     * Loads every drawable by file name for the current skinName.
     */
    private ResourceLoader resourceLoader;

    /**
     * 提交按钮
     */
    Button submitButton;

    /**
     * Used for dip-to-pixel conversion and for hiding the soft keyboard.
     */
    Activity activity;

    /**
     * Dialog关联的Intent
     */
    Intent intent;

    /**
     * 手机号码
     */
    String loginName = null;
    /**
     * Null whenever no error tip is on screen; showTip creates it once, and removeTip detaches it
     * and sets it back to null.
     */
    private View tipLayout;
    /**
     * 密码
     */
    String loginPassword = null;
    String skinName;

    Handler handler = new DialogHandler(this);
    /**
     * Formatted once when the class loads, with the same 20 and 6 limits that the length filter,
     * the hint and submit use.
     */
    static String[] hints = { 
        String.format(StringResolver.getString(UiStringKey.reg_pwd_too_long), new Object[]{20}), 
        String.format(StringResolver.getString(UiStringKey.reg_pwd_too_short), new Object[]{6})
    };

    /**
     * Receives result code 2 with the login map when the user submits an empty field and keeps the
     * temporary password.
     */
    LoginCallback loginCallback;

    /**
     * Set through setManualLoginProgress; submit calls show on it without a null check for a valid
     * password, while hide tolerates null.
     */
    ManualLoginProgress loginProgress;

    /**
     * Builds the rows top to bottom: title, account, temporary password, static tip, input row and
     * button. Each row is anchored BELOW the previous one by its ViewId ordinal, so each id must
     * stay distinct within contentLayout.
     */
    public SetPasswordDialog(Activity context, String skinName, Intent intent, LoginCallback loginCallback) {
        super(context);
        this.activity = context;
        this.skinName = skinName;
        this.intent = intent;
        this.loginCallback = loginCallback;
        this.resourceLoader = ResourceLoader.getInstance(activity);
        setBackgroundDrawable(resourceLoader.getDrawable("login_bg.9.png", skinName));
        // Fixed at 320dp wide; the height follows the content.
        this.setLayoutParams(new RelativeLayout.LayoutParams(ViewUtils.dip2px(activity, 320f), ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setGravity(Gravity.CENTER);

        int padding = ViewUtils.dip2px(activity, 16.0f);

        // Insets the content 16dp on each side, inside the nine-patch background.
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = padding;
        lp.rightMargin = padding;
        lp.topMargin = padding;
        lp.bottomMargin = padding;
        contentLayout = new RelativeLayout(context);
        contentLayout.setLayoutParams(lp);
        addView(contentLayout);

        int margin;
        //标题
        TextView title = new TextView(context);
        LayoutParams lp4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp4.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        title.setLayoutParams(lp4);
        title.setId(ViewId.SET_PWD_TITLE_ID.ordinal());
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        title.setTextColor(Color.parseColor("#FF7F16"));
        title.getPaint().setFakeBoldText(true);
        title.setText(StringResolver.getString(UiStringKey.reg_phone_success));
        margin = ViewUtils.dip2px(activity, 5.0f);
        title.setCompoundDrawablePadding(margin);
        resourceLoader.applyCompoundDrawables(title, "reg_success_title.png", null, null, skinName);
        contentLayout.addView(title);
        //账号
        accountView = new TextView(context);
        LayoutParams lp5 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp5.topMargin = ViewUtils.dip2px(activity, 16f);
        lp5.addRule(RelativeLayout.BELOW, ViewId.SET_PWD_TITLE_ID.ordinal());
        accountView.setLayoutParams(lp5);
        accountView.setId(ViewId.SET_PWD_ACCOUNT_ID.ordinal());
        accountView.setGravity(Gravity.CENTER_VERTICAL);
        accountView.setText(StringResolver.getString(UiStringKey.reg_phone_account));
        accountView.setTextColor(Color.BLACK);
        contentLayout.addView(accountView);
        //密码
        pwdView = new TextView(context);
        LayoutParams lp6 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp6.topMargin = ViewUtils.dip2px(activity, 16f);
        lp6.addRule(RelativeLayout.BELOW, ViewId.SET_PWD_ACCOUNT_ID.ordinal());
        pwdView.setLayoutParams(lp6);
        pwdView.setId(ViewId.SET_PWD_TEMP_PWD_ID.ordinal());
        pwdView.setGravity(Gravity.CENTER_VERTICAL);
        pwdView.setText(StringResolver.getString(UiStringKey.reg_phone_pwd));
        pwdView.setTextColor(Color.BLACK);
        contentLayout.addView(pwdView);
        //提示
        TextView tipView = new TextView(context);
        LayoutParams lp7 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp7.topMargin = ViewUtils.dip2px(activity, 16f);
        lp7.bottomMargin = ViewUtils.dip2px(activity, 8f);
        lp7.addRule(RelativeLayout.BELOW, ViewId.SET_PWD_TEMP_PWD_ID.ordinal());
        tipView.setLayoutParams(lp7);
        tipView.setId(ViewId.SET_PWD_TIPS_ID.ordinal());
        tipView.setGravity(Gravity.CENTER_VERTICAL);
        tipView.setText(StringResolver.getString(UiStringKey.reg_phone_set_pwd_tip));
        tipView.setTextColor(Color.parseColor("#666666"));
        contentLayout.addView(tipView);

        //密码输入框
        LayoutParams lp9 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, ViewUtils.dip2px(activity, 47f));
        lp9.addRule(RelativeLayout.BELOW, ViewId.SET_PWD_TIPS_ID.ordinal());

        LinearLayout pwdLayout = new LinearLayout(context);
        pwdLayout.setLayoutParams(lp9);
        pwdLayout.setId(ViewId.SET_PWD_VIEW_ID.ordinal());

        // Zero width with weight 1 lets the EditText take whatever width the label and the 20dp
        // clear button leave.
        LinearLayout.LayoutParams pwdLayoutParams1 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        pwdLayoutParams1.weight = 1;
        LinearLayout.LayoutParams pwdLayoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        pwdLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Medium-density screens get their own copy of the input box nine-patch.
        if (ViewUtils.isMdpi(activity)) {
            resourceLoader.applyDrawable(pwdLayout, "Mdpi/input_box_.9.png", skinName);
        } else {
            resourceLoader.applyDrawable(pwdLayout, "input_box_.9.png", skinName);
        }
        pwdLayout.setPadding(ViewUtils.dip2px(activity, 5f), 0, ViewUtils.dip2px(activity, 8f), 0);
        pwdLayout.setGravity(Gravity.CENTER_VERTICAL);

        TextView pwdHintTextView = new TextView(context);
        pwdHintTextView.setTextColor(Color.BLACK);
        pwdHintTextView.setText(StringResolver.getString(UiStringKey.pay_login_user_pwd_tip));
        pwdHintTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        pwdLayout.addView(pwdHintTextView, pwdLayoutParams2);

        passwordInput = new EditText(context);
        passwordInput.setTextColor(Color.BLACK);
        passwordInput.setSingleLine(true);
        passwordInput.setHintTextColor(Color.LTGRAY);
        // The hint is filled with the same 6 and 20 limits that submit enforces.
        passwordInput.setHint(String.format(StringResolver.getString(UiStringKey.reg_pwd_hint), 6, 20));
        passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        passwordInput.setBackgroundColor(Color.TRANSPARENT);
        // The password variation masks the typed characters.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setPadding(ViewUtils.dip2px(activity, 10f), 0, 0, 0);
        // Makes the keyboard show Done, which EditorActionListener turns into submit().
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordInput.setOnEditorActionListener(new EditorActionListener(this));
        passwordInput.setOnFocusChangeListener(new FocusChangeListener(this, context));
        pwdLayout.addView(passwordInput, pwdLayoutParams1);

        ImageView clearBtn = new ImageView(context);
        resourceLoader.applyDrawable(clearBtn, "del.png", skinName);
        // Starts hidden; it is handed to the PasswordTextWatcher below along with the field.
        clearBtn.setVisibility(View.GONE);
        clearBtn.setOnClickListener(new SetPwdClearListener(this));
        pwdLayout.addView(clearBtn, new LinearLayout.LayoutParams(ViewUtils.dip2px(context, 20f), ViewUtils.dip2px(context, 20f)));

        InputFilter[] filters = new InputFilter[1];
        // Caps the field at 20 characters, for typed and pasted text alike.
        filters[0] = new InputFilter.LengthFilter(20);
        passwordInput.setFilters(filters);

        passwordInput.addTextChangedListener(new PasswordTextWatcher(this, clearBtn));

        contentLayout.addView(pwdLayout);
        //提交按钮
        LayoutParams lp8 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp8.addRule(RelativeLayout.BELOW, ViewId.SET_PWD_VIEW_ID.ordinal());
        lp8.topMargin = ViewUtils.dip2px(context, 16f);
        LinearLayout layout3 = new LinearLayout(context);
        layout3.setLayoutParams(lp8);
        layout3.setOrientation(LinearLayout.HORIZONTAL);
        layout3.setGravity(Gravity.CENTER);

        this.submitButton = new Button(context);
        // Reuses the I_KNOW_VIEW_ID id for the submit button.
        submitButton.setId(ViewId.I_KNOW_VIEW_ID.ordinal());
        submitButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, ViewUtils.dip2px(activity, 47f)));
        submitButton.setGravity(Gravity.CENTER);
        submitButton.setTextColor(0xFFFFFFFF);
        submitButton.setText(StringResolver.getString(UiStringKey.reg_start_game));
        // submitListener is declared further down, but field initializers run before this
        // constructor body, so it is already set here.
        submitButton.setOnClickListener(submitListener);
        resourceLoader.applyStateBackground(submitButton, "zc_btn_normal.9.png", "zc_btn_press.9.png", "zc_btn_press.9.png", skinName);

        layout3.addView(submitButton);
        contentLayout.addView(layout3);
    }

    /**
     * Static entry point that lets the package's helper classes reach the private showTip.
     */
    static void displayTip(SetPasswordDialog dialog, String tipText) {
        dialog.showTip(tipText);
    }

    /**
     * 显示错误提示view
     * @param tipText
     */
    private void showTip(String tipText) {
        // A tip is already showing, so only its text is swapped and the existing layout stays in
        // place.
        if (tipLayout != null) {
            TextView tipTextView = (TextView) tipLayout.findViewById(TIP_LAYOUT_ID);
            tipTextView.setText(tipText);
        } else {
            RelativeLayout tipLayout = new RelativeLayout(activity);
            LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Anchored ABOVE the input row with no horizontal rule, so it sits left-aligned over
            // the static tip text rather than pushing the rows down.
            lp.addRule(RelativeLayout.ABOVE, ViewId.SET_PWD_VIEW_ID.ordinal());
            contentLayout.addView(tipLayout, lp);

            TextView tipTextView = new TextView(activity);
            tipTextView.setId(TIP_LAYOUT_ID);
            tipTextView.setText(tipText);
            tipTextView.setTextColor(Color.parseColor("#e46052"));
            resourceLoader.applyDrawable(tipTextView, "tip_bg.9.png", skinName);
            // This padding is in raw pixels, not dip.
            tipTextView.setPadding(4, 0, 4, 0);
            tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tipLayout.addView(tipTextView, lp2);
            // Kept invisible until the posted TipPostRunnable runs on the UI thread after this
            // call returns.
            tipTextView.setVisibility(View.INVISIBLE);
            tipTextView.post(new TipPostRunnable(this, tipTextView));
            // The local variable shadows the field; this stores it, so the next showTip reuses it
            // and removeTip can find it.
            this.tipLayout = tipLayout;
        }
    }

    /**
     * 校验输入的密码并提交；未输入密码时直接用临时密码登录
     */
    static void submit(SetPasswordDialog dialog) {
        // When checkNetwork returns false, nothing else happens.
        if (ViewUtils.checkNetwork(dialog.getContext(), StringResolver.getString(UiStringKey.network_not_connected), dialog.skinName)) {
            String password = dialog.passwordInput.getText().toString();
            // An empty field means the user keeps the temporary password from show().
            if (!TextUtils.isEmpty(password)) {
                // Example: "abc12" has length 5, so it gets the too-short tip formatted with 6,
                // and focus returns to the field.
                if (password.length() < 6) {
                    dialog.passwordInput.requestFocus();
                    dialog.showTip(String.format(StringResolver.getString(UiStringKey.reg_pwd_too_short), 6));
                } else if (password.length() > 20) {
                    dialog.passwordInput.requestFocus();
                    dialog.showTip(String.format(StringResolver.getString(UiStringKey.reg_pwd_too_long), 20));
                } else if (RegisterUtils.isWeak(password)) {
                    dialog.passwordInput.requestFocus();
                    dialog.showTip(StringResolver.getString(UiStringKey.reg_pwd_poor));
                } else {
                    // Only a password that passes the length and strength checks reaches here;
                    // loginProgress must already be set or this throws.
                    ViewUtils.hideSoftInput(dialog.activity);
                    dialog.loginProgress.show(StringResolver.getString(UiStringKey.reg_set_pwd_process));
                    new SetPasswordTask(dialog, password).execute(new Void[0]);
                }
            } else {
                ViewUtils.hideSoftInput(dialog.activity);
                // loginName and loginPassword can be null if show() had no matching extras, and
                // HashMap stores those nulls as they are.
                Map<String, String> map = new HashMap<>();
                map.put("login_name", dialog.loginName);
                map.put("login_pwd", dialog.loginPassword);
                map.put("login_type", "4");
                map.put("is_local_phone_account", "true");
                dialog.loginCallback.onResult(2, map);
            }
        }
    }

    /**
     * Does nothing when no tip is showing; otherwise detaches the tip so that the next showTip
     * builds a fresh one.
     */
    final void removeTip() {
        if (tipLayout != null) {
            contentLayout.removeView(tipLayout);
            tipLayout = null;
        }
    }

    /**
     * Also hides the progress indicator, so it cannot outlive the panel.
     */
    @Override
    public final void hide() {
        setVisibility(View.GONE);
        if (loginProgress != null) {
            loginProgress.hide();
        }
    }

    /**
     * Resets the button text, tip, labels and both credentials before reading extras, so values
     * from an earlier show never carry over. Values are cast to String, so a non-String value
     * under either key throws ClassCastException.
     */
    @SuppressWarnings({ "rawtypes" })
    public final void show(Map extras) {
        ViewUtils.hideSoftInput(activity);
        setVisibility(View.VISIBLE);
        //重置View
        submitButton.setText(StringResolver.getString(UiStringKey.reg_start_game));
        removeTip();
        accountView.setText(StringResolver.getString(UiStringKey.reg_phone_account));
        pwdView.setText(StringResolver.getString(UiStringKey.reg_phone_pwd));
        loginName = null;
        loginPassword = null;
        if (extras != null) {
            loginName = (String) extras.get("mobile_phone_number");
            loginPassword = (String) extras.get("mobile_password");
            // A missing value leaves the bare label set during the reset above.
            if (loginName != null) {
                accountView.setText(StringResolver.getString(UiStringKey.reg_phone_account) + loginName);
            }
            if (loginPassword != null) {
                pwdView.setText(StringResolver.getString(UiStringKey.reg_phone_pwd) + loginPassword);
            }
        }
    }

    /**
     * 提交按钮点击侦听
     */
    private View.OnClickListener submitListener = new SubmitClickListener(this);

    /**
     * Must be called before a valid password is submitted, because submit shows this progress
     * without a null check.
     */
    public void setManualLoginProgress(ManualLoginProgress loginProgress) {
        this.loginProgress = loginProgress;
    }

    /**
     * The keyboard's Done in the password field: the same as the submit button.
     */
    static class EditorActionListener implements TextView.OnEditorActionListener {
        private final SetPasswordDialog owner;

        EditorActionListener(SetPasswordDialog owner) {
            this.owner = owner;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning false for other actions leaves them to the TextView; Done is consumed
            // after submitting.
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }
            submit(owner);
            return true;
        }
    }

    /**
     * Shows the tip once it is laid out above the password row.
     */
    static class TipPostRunnable implements Runnable {
        private final TextView tip;

        TipPostRunnable(SetPasswordDialog owner, TextView tip) {
            this.tip = tip;
        }

        @Override
        public void run() {
            // Runs on the UI thread after the tip was added invisibly in showTip.
            tip.setVisibility(View.VISIBLE);
        }
    }
}
