/*
 * Builds and runs a fixed-width panel that shows a registered phone account and lets the user
 * optionally enter a new password before continuing. The constructor builds the whole view tree
 * once. show(Map) then loads the account name and token into shared fields and resets the label
 * and the tip, and hide() reverses the visibility, the progress display and the tip. resetPassword
 * is the single decision point: it either reports a token login through LoginCallback, shows an
 * inline tip, or starts ResetPasswordTask. Helper listener classes hold a reference to the dialog
 * and work on its package-private fields and methods.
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

public class PhoneRegistedDialog extends RelativeLayout implements Hideable {

    /**
     * Used as the context for every child view and for dp conversion, and is the window whose soft
     * keyboard gets hidden.
     */
    Activity activity;
    private String skinName;
    Intent intent;
    LoginCallback callback;
    private ResourceLoader themeManager;
    private RelativeLayout contentLayout;
    private TextView accountText;
    EditText passwordInput;
    Button confirmButton;
    private View tipView;
    ManualLoginProgress loginProgress;
    /**
     * accountName and accountToken are written only by show(), which first resets them to null so
     * a previous account's values never carry over. resetPassword sends them unchanged, even when
     * they are null.
     */
    String accountName = null;
    String accountToken = null;

    Handler handler = new TipHandlerCallback(this);

    public PhoneRegistedDialog(Activity activity, String skinName, Intent intent, LoginCallback callback) {
        super(activity);
        this.activity = activity;
        this.skinName = skinName;
        this.intent = intent;
        this.callback = callback;
        themeManager = ResourceLoader.getInstance(this.activity);
        // The background and the other images come from the ResourceLoader for the skin name given
        // here, so changing skinName later does not restyle views that already exist.
        this.setBackgroundDrawable(themeManager.getDrawable("login_bg.9.png", this.skinName));
        // The width is fixed at 320dp and the height wraps the content.
        this.setLayoutParams(new LayoutParams(ViewUtils.dipToPx(this.activity, 320), LayoutParams.WRAP_CONTENT));
        this.setGravity(Gravity.CENTER);

        // One 16dp margin is applied to all four sides of the inner content layout.
        int margin = ViewUtils.dipToPx(this.activity, 16);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = margin;
        params.rightMargin = margin;
        params.topMargin = margin;
        params.bottomMargin = margin;
        contentLayout = new RelativeLayout(this.activity);
        contentLayout.setLayoutParams(params);
        this.addView(contentLayout);

        TextView title = new TextView(this.activity);
        // The title is a fixed 130x16dp box centered horizontally, and its id is the anchor that
        // the account label is placed BELOW.
        LayoutParams titleParams = new LayoutParams(
                ViewUtils.dipToPx(this.activity, 130),
                ViewUtils.dipToPx(this.activity, 16));
        titleParams.topMargin = ViewUtils.dipToPx(this.activity, 6);
        titleParams.bottomMargin = ViewUtils.dipToPx(this.activity, 18);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
                RelativeLayout.TRUE);
        title.setLayoutParams(titleParams);
        // The ids come from ViewId ordinals, and the BELOW/ABOVE rules look them up inside
        // contentLayout, so these ordinals must stay distinct.
        title.setId(ViewId.PHONE_REGISTED_TITLE_ID.ordinal());
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setTextColor(Color.parseColor("#FF7F16"));
        title.getPaint().setFakeBoldText(true);
        themeManager.applyDrawable(title, "phone_used_dlg_title.png", this.skinName);
        this.contentLayout.addView(title);

        accountText = new TextView(this.activity);
        LayoutParams accountParams = new LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        accountParams.addRule(RelativeLayout.BELOW, ViewId.PHONE_REGISTED_TITLE_ID.ordinal());
        accountText.setLayoutParams(accountParams);
        accountText.setId(ViewId.PHONE_REGISTED_ACCOUNT_ID.ordinal());
        accountText.setGravity(Gravity.CENTER_VERTICAL);
        // This is only the base label; show() appends the phone number to it.
        accountText.setText(StringResolver.getString(UiStringKey.reg_phone_account));
        accountText.setTextColor(Color.BLACK);
        accountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        this.contentLayout.addView(accountText);

        TextView tips = new TextView(this.activity);
        LayoutParams tipParams = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams
                .WRAP_CONTENT);
        tipParams.topMargin = ViewUtils.dipToPx(this.activity, 16);
        tipParams.bottomMargin = ViewUtils.dipToPx(this.activity, 8);
        tipParams.addRule(RelativeLayout.BELOW, ViewId.PHONE_REGISTED_ACCOUNT_ID.ordinal());
        tips.setLayoutParams(tipParams);
        tips.setId(ViewId.PHONE_REGISTED_TIPS_ID.ordinal());
        tips.setGravity(Gravity.CENTER_VERTICAL);
        tips.setText(StringResolver.getString(UiStringKey.reg_phone_used_dlg_tip));
        tips.setTextColor(Color.parseColor("#666666"));
        tips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        this.contentLayout.addView(tips);

        // The input row is 47dp tall. Its id anchors the button row below it and the error tip
        // that showTip places ABOVE it.
        LayoutParams inputsParams = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewUtils.dipToPx(this.activity, 47));
        inputsParams.addRule(RelativeLayout.BELOW, ViewId.PHONE_REGISTED_TIPS_ID.ordinal());
        LinearLayout inputsLayout = new LinearLayout(this.activity);
        inputsLayout.setLayoutParams(inputsParams);
        inputsLayout.setId(ViewId.PHONE_REGISTED_VIEW_ID.ordinal());
        // A zero width with weight 1 makes the password field take the space left over after the
        // prefix label and the clear icon.
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        editParams.weight = 1;
        LinearLayout.LayoutParams prefixParams = new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputsLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Medium-density screens get a separate box image from the Mdpi/ path.
        if(ViewUtils.isMdpi(activity)){
            themeManager.applyDrawable(inputsLayout, "Mdpi/input_box_.9.png", this.skinName);
        }else {
            themeManager.applyDrawable(inputsLayout, "input_box_.9.png", this.skinName);
        }

        inputsLayout.setPadding(ViewUtils.dipToPx(this.activity, 5), 0, ViewUtils.dipToPx(this.activity, 8), 0);
        inputsLayout.setGravity(Gravity.CENTER_VERTICAL);

        TextView prefixTextView = new TextView(this.activity);
        prefixTextView.setTextColor(Color.BLACK);
        prefixTextView.setText(StringResolver.getString(UiStringKey.reset_pwd_newpwd_txt));
        prefixTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        inputsLayout.addView(prefixTextView, prefixParams);

        passwordInput = new EditText(this.activity);
        passwordInput.setTextColor(Color.BLACK);
        passwordInput.setSingleLine(true);
        passwordInput.setHintTextColor(Color.LTGRAY);
        // The hint is formatted with 6 and 20, which are the same bounds that resetPassword checks
        // and the length filter below enforces.
        passwordInput.setHint(String.format(StringResolver.getString(UiStringKey.reg_pwd_hint), 6, 20));
        passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        passwordInput.setBackgroundColor(Color.TRANSPARENT);
        // This is the plain text class with no password variation, so the characters typed are not
        // masked.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
        passwordInput.setPadding(ViewUtils.dipToPx(activity, 10), 0, 0, 0);
        // The keyboard's Done action is delivered to PasswordEditorActionListener.
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordInput.setOnEditorActionListener(new PasswordEditorActionListener(this));
        passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this, activity));
        inputsLayout.addView(passwordInput, editParams);

        final ImageView delBtn = new ImageView(this.activity);
        themeManager.applyDrawable(delBtn, "del.png", this.skinName);
        // The clear icon starts hidden. PasswordInputWatcher receives it below.
        delBtn.setVisibility(View.GONE);
        delBtn.setOnClickListener(new ClearClickListener(this));
        int delWidth = ViewUtils.dipToPx(this.activity, 20);
        int delHeight = ViewUtils.dipToPx(this.activity, 20);
        inputsLayout.addView(delBtn, new LinearLayout.LayoutParams(delWidth, delHeight));
        // The LengthFilter cuts typed or pasted input at 20 characters.
        final int maxLength = 20;
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        passwordInput.setFilters(filters);
        passwordInput.addTextChangedListener(new PasswordInputWatcher(this, delBtn));
        contentLayout.addView(inputsLayout);

        LayoutParams llParams = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams
                .WRAP_CONTENT);
        llParams.addRule(RelativeLayout.BELOW, ViewId.PHONE_REGISTED_VIEW_ID.ordinal());
        llParams.topMargin = ViewUtils.dipToPx(this.activity, 16);

        LinearLayout ll = new LinearLayout(this.activity);
        ll.setLayoutParams(llParams);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams params00 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dipToPx
                (activity, 47));
        confirmButton = new Button(this.activity);
        confirmButton.setId(ViewId.I_KNOW_VIEW_ID.ordinal());
        confirmButton.setLayoutParams(params00);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setText(StringResolver.getString(UiStringKey.reg_start_game));
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
        // confirmListener is declared after the constructor, but instance field initializers run
        // after super() and before this body, so it is already non-null here.
        confirmButton.setOnClickListener(confirmListener);
        themeManager.applyStateDrawable(confirmButton, "zc_btn_normal.9.png", "zc_btn_press.9.png", "zc_btn_press.9.png", this.skinName);
        ll.addView(confirmButton);
        ll.setPadding(0, 0, 0, ViewUtils.dipToPx(activity, 10));
        contentLayout.addView(ll);
    }

    private View.OnClickListener confirmListener = new ConfirmClickListener(this);

    /**
     * 根据服务器错误码返回提示信息，未知错误码返回传入的信息
     */
    static String getServerErrorMessage(int errorCode, String message) {
        // Codes 105000 and 105001 share one message. Any other code, such as 999, falls to default
        // and returns the caller's message unchanged, even if that message is null.
        switch (errorCode) {
            case 221:
                message = StringResolver.getString(UiStringKey.serverret_account_disabled);
                break;
            case 222:
                message = StringResolver.getString(UiStringKey.serverret_account_invalid);
                break;
            case 1030:
                message = StringResolver.getString(UiStringKey.serverret_phonenum_empty);
                break;
            case 1034:
                message = StringResolver.getString(UiStringKey.serverret_phone_length);
                break;
            case 105000:
            case 105001:
                message = StringResolver.getString(UiStringKey.serverret_login_failed);
                break;
            default:
                break;
        }
        return message;
    }

    /**
     * 显示错误提示
     */
    void showTip(String tip) {
        // When a tip already exists, the TextView with id 10001 inside its wrapper is looked up
        // and only its text changes, so repeated errors never stack extra views.
        if (tipView != null) {
            TextView _tip = (TextView) tipView.findViewById(10001);
            _tip.setText(tip);
        } else {
            // The first tip gets its own wrapper layout, placed in contentLayout above the input
            // row.
            RelativeLayout l = new RelativeLayout(activity);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ABOVE, ViewId.PHONE_REGISTED_VIEW_ID.ordinal());
            contentLayout.addView(l, lp);
            TextView tipsView = new TextView(activity);
            // The id 10001 is set on a child of the wrapper rather than on a child of
            // contentLayout, and the lookup in the branch above relies on it.
            tipsView.setId(10001);
            tipsView.setText(tip);
            tipsView.setTextColor(Color.parseColor("#e46052"));
            themeManager.applyDrawable(tipsView, "tip_bg.9.png", skinName);
            // This padding is 4 raw pixels, not dp.
            tipsView.setPadding(4, 0, 4, 0);
            tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            l.addView(tipsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // The tip stays invisible until TipPositionRunnable runs. post queues it on the UI
            // thread, so it runs only after this method has returned.
            tipsView.setVisibility(View.INVISIBLE);
            tipsView.post(new TipPositionRunnable(this, tipsView));
            // The wrapper is kept, not the TextView, so that removeTip removes the whole tip in
            // one call.
            tipView = l;
        }
    }

    /**
     * 移除提示
     */
    final void removeTip() {
        // This does nothing when no tip is shown. Setting tipView to null makes the next showTip
        // build a new wrapper.
        if (tipView != null) {
            contentLayout.removeView(tipView);
            tipView = null;
        }
    }

    /**
     * 提交密码
     */
    final void resetPassword() {
        // getContext() is the View's own context, which is the activity passed to super. If there is
        // no network, nothing else is done.
        if (ViewUtils.checkNetwork(getContext(), StringResolver.getString(UiStringKey.network_not_connected), skinName)) {
            // The checks run in order: empty, shorter than 6, longer than 20, weak, then reset.
            // For example, "" reports a token login, "abc" (length 3) shows the too-short tip
            // formatted with 6, and a 10-character password that passes isWeak starts the reset.
            String pwd = passwordInput.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                ViewUtils.hideSoftInput(activity);
                // This is a raw Map with string values. login_type is the string "4", and the
                // account and token may be null when show() received no map or neither key.
                Map map = new HashMap();
                map.put("token_login_account", accountName);
                map.put("token_login_token", accountToken);
                map.put("login_type", 4 + "");
                map.put("is_local_phone_account", "true");
                // Result code 2 reports the token login, and the keyboard has already been hidden
                // before this call.
                callback.onResult(2, map);
            } else if (pwd.length() < 6) {
                passwordInput.requestFocus();
                // Focus goes back to the input so the user can correct it, and the tip appears
                // above the input row.
                showTip(String.format(StringResolver.getString(UiStringKey.reg_pwd_too_short), 6));
            } else if (pwd.length() > 20) {
                passwordInput.requestFocus();
                showTip(String.format(StringResolver.getString(UiStringKey.reg_pwd_too_long), 20));
            } else if (RegisterUtils.isWeak(pwd)) {
                passwordInput.requestFocus();
                showTip(StringResolver.getString(UiStringKey.reg_pwd_poor));
            } else {
                ViewUtils.hideSoftInput(activity);
                // loginProgress must have been set through setManualLoginProgress, because it is
                // dereferenced here without the null check that hide() uses.
                loginProgress.show("正在重置密码...");
                // The task gets this dialog and the password that has already passed validation.
                new ResetPasswordTask(this, pwd).execute();
            }
        }
    }

    @Override
    public final void hide() {
        // GONE removes the panel from the layout. loginProgress is checked for null because it may
        // never have been set.
        this.setVisibility(View.GONE);
        if (loginProgress != null) {
            loginProgress.hide();
        }

        removeTip();
    }

    /**
     * 密码错误提示信息列表
     */
    static String[] passwordErrors = new String[]{String.format(StringResolver.getString(UiStringKey.reg_pwd_too_long), 20),
            String.format(StringResolver.getString(UiStringKey.reg_pwd_too_short), 6)};

    /**
     * This has to be called before any valid password is submitted, or resetPassword fails on
     * loginProgress.
     */
    public void setManualLoginProgress(ManualLoginProgress loginProgress) {
        this.loginProgress = loginProgress;
    }

    /**
     * Every call resets visibility, the button text, the tip, the account label and both account
     * fields, so the dialog can be reused across accounts.
     */
    public final void show(Map map) {
        this.setVisibility(View.VISIBLE);
        confirmButton.setText(StringResolver.getString(UiStringKey.reg_start_game));
        removeTip();
        accountText.setText(StringResolver.getString(UiStringKey.reg_phone_account));
        accountName = null;
        accountToken = null;
        // A null map, or missing keys, leaves the plain label and null account fields.
        if (map != null) {
            accountName = (String) map.get("mobile_phone_number");
            accountToken = (String) map.get("mobile_password");
            if (accountName != null) {
                // The number is appended directly after the label with no separator.
                accountText.setText(StringResolver.getString(UiStringKey.reg_phone_account) + accountName);
            }
        }
        accountText.requestFocus();
    }

    public final void submit() {
        // The password is cleared first, so when the network check passes, resetPassword always
        // takes the empty branch and reports a token login instead of starting a reset.
        passwordInput.setText("");
        resetPassword();
    }

    /**
     * The new password's clear button: the password and the tip go.
     */
    static class ClearClickListener implements OnClickListener {
        /**
         * The dialog whose password field and tip this listener clears.
         */
        private final PhoneRegistedDialog owner;

        ClearClickListener(PhoneRegistedDialog owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            // The text is cleared and the tip is removed together, so an old error never stays
            // next to an empty field.
            owner.passwordInput.setText("");
            owner.removeTip();
        }
    }
}
