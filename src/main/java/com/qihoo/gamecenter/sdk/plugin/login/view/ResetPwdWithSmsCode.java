/*
 * Shows the password-reset step where the SMS code is already known and the user chooses a new
 * password. The constructor stacks a title, a row showing the received code, a new-password input
 * with a clear icon, and a submit button (mStartGameBtn), chaining them with BELOW rules on ViewId
 * ordinals. show() fills the code, phone number and login account from a parameter map and focuses
 * the emptied password field. resetPassword() checks the password and then starts a ResetPwdTask
 * behind the progress dialog. Error tips share one reusable layout above the password row, which
 * hideTip() and hide() remove.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.register.utils.RegisterUtils;
import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

import java.util.Map;

/**
 * 输入新密码的输入框布局
 *
 */
public class ResetPwdWithSmsCode extends RelativeLayout implements Hideable{

    private RelativeLayout mRL;
    private String mSkinName;

    ManualLoginProgress mProgressDialog;


    /**
     * Display-only view of the SMS code passed to show(); the user cannot edit it.
     */
    private TextView mVerifyCode;

    private ResourceLoader mRes;

    Activity mContext;
    EditText mNewPwdEdit;
    LoginCallback mCallback;

    Intent mIntent;
    /**
     * Set only on the submit button; the clear icon has its own ClearButtonListener.
     */
    private View.OnClickListener mClickListener = new ResetPwdClickListener(this);
    Button mStartGameBtn;
    String mPhoneNum;
    /**
     * SMS code from show(); resetPassword() goes ahead only when it is non-null.
     */
    String mAutoGetNum;
    String mLoginAccount;

    /**
     * Builds every view once; the values arrive later through show(). The card is 320dp wide,
     * wraps its height, and holds all rows inside mRL with a 16dp margin.
     */
    public ResetPwdWithSmsCode(Activity context, String skinName, Intent data, LoginCallback callback) {
        super(context);
        this.mContext = context;
        this.mSkinName = skinName;
        this.mIntent = data;
        this.mCallback = callback;

        mRes = ResourceLoader.getInstance(context);

        setBackgroundDrawable(mRes.getDrawable("login_bg.9.png",
                mSkinName));
        setLayoutParams(new RelativeLayout.LayoutParams(ViewUtils.dp(mContext,
                320.0F), LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        /** Content Layout **/
        int margin = ViewUtils.dp(mContext,
                16.0F);
        RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llParams.leftMargin = margin;
        llParams.rightMargin = margin;
        llParams.topMargin = margin;
        llParams.bottomMargin = margin;
        mRL = new RelativeLayout(context);
        mRL.setLayoutParams(llParams);
        addView(mRL);

        //标题
        TextView logo = new TextView(context);
        llParams = new RelativeLayout.LayoutParams(
                ViewUtils.dp(mContext, 74.0F),
                ViewUtils.dp(mContext, 16.0F));
        llParams.topMargin = ViewUtils.dp(mContext, 24.0F);
        llParams.bottomMargin = ViewUtils.dp(mContext, 18.0F);
        llParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        logo.setLayoutParams(llParams);
        logo.setId(ViewId.RESET_PWD_TITLE_ID.ordinal());
        logo.setGravity(Gravity.CENTER);
        logo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        logo.setTextColor(Color.parseColor("#FF7F16"));
        logo.getPaint().setFakeBoldText(true);
        // No text is set on the title; its look comes from the skin asset.
        mRes.applySkin(logo, "reset_pwd_title.png", mSkinName);
        mRL.addView(logo);
        /** 密码输入区 **/
        //自动获取的验证码

        RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW,
                ViewId.RESET_PWD_TITLE_ID.ordinal());
        // Label and code sit side by side. mVerifyCode stays empty until show() receives a code.
        LinearLayout smscodeLayout = new LinearLayout(mContext);
        smscodeLayout.setLayoutParams(lp);
        smscodeLayout.setOrientation(LinearLayout.HORIZONTAL);
        smscodeLayout.setId(ViewId.RESET_PWD_AUTO_GET_ID.ordinal());
        smscodeLayout.setGravity(Gravity.CENTER_VERTICAL);

        TextView smsLable = new TextView(mContext);
        smsLable.setGravity(Gravity.CENTER_VERTICAL);
        smsLable.setText(StringResolver.resolve(UiStringKey
                .reset_pwd_sms_code_getted_txt));
        smsLable.setTextColor(Color.BLACK);
        smsLable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        smscodeLayout.addView(smsLable);

        mVerifyCode = new TextView(mContext);
        mVerifyCode.setGravity(Gravity.CENTER_VERTICAL);
        mVerifyCode.setTextColor(Color.parseColor("#168fff"));
        mVerifyCode.setText("");
        mVerifyCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        smscodeLayout.addView(mVerifyCode);
        mRL.addView(smscodeLayout);



        //新密码输入区

        RelativeLayout.LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT,
                ViewUtils.dp(mContext, 47.0F));
        // 47dp password row placed 14dp under the code row. Its id anchors the submit row's BELOW
        // rule and the tip's ABOVE rule.
        rlp.addRule(RelativeLayout.BELOW,
                ViewId.RESET_PWD_AUTO_GET_ID.ordinal());
        rlp.topMargin = ViewUtils.dp(mContext, 14.0F);
        LinearLayout newpwdLayout = new LinearLayout(mContext);
        newpwdLayout.setLayoutParams(rlp);
        newpwdLayout.setId(ViewId.RESET_PWD_NEW_PWD_ID.ordinal());
        newpwdLayout.setGravity(Gravity.CENTER_VERTICAL);
        newpwdLayout.setOrientation(LinearLayout.HORIZONTAL);


        //新密码输入框布局
        LinearLayout.LayoutParams layoutLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Weight 1 with MATCH_PARENT lets the input box fill the row, since it is the row's only
        // child.
        layoutLayoutParams.weight = 1;
        LinearLayout inputLayout = new LinearLayout(mContext);
        inputLayout.setLayoutParams(layoutLayoutParams);

        // Zero width with weight 1 gives the edit field the space left after the label and the
        // 20dp clear icon.
        LinearLayout.LayoutParams pwdLPparm = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        pwdLPparm.weight = 1;

        //新密码文字
        LinearLayout.LayoutParams tplp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        inputLayout.setOrientation(LinearLayout.HORIZONTAL);
        // input box style
        if (ViewUtils.isMdpi(mContext)) {
            mRes.applySkin(inputLayout, "Mdpi/input_box_.9.png", mSkinName);
        } else {
            mRes.applySkin(inputLayout, "input_box_.9.png", mSkinName);
        }
        inputLayout.setPadding(ViewUtils.dp(mContext, 5.0F), 0, ViewUtils.dp(mContext, 8.0F), 0);
        inputLayout.setGravity(Gravity.CENTER_VERTICAL);
        TextView msgTxt = new TextView(mContext);

        msgTxt.setTextColor(Color.BLACK);
        msgTxt.setText(StringResolver.resolve(UiStringKey
                .reset_pwd_newpwd_txt));
        msgTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        inputLayout.addView(msgTxt, tplp);

        mNewPwdEdit = new EditText(mContext);
        mNewPwdEdit.setTextColor(Color.BLACK);
        mNewPwdEdit.setSingleLine(true);
        mNewPwdEdit.setHintTextColor(Color.LTGRAY);
        mNewPwdEdit.setHint(StringResolver.resolve(UiStringKey.reset_pwd_newpwd_hint));
        mNewPwdEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mNewPwdEdit.setBackgroundColor(Color.TRANSPARENT);
        mNewPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        // edit box style

        mNewPwdEdit.setPadding(ViewUtils.dp(mContext,
                        10.0F),
                0, 0, 0);
        mNewPwdEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Caps the field at 20 characters, the same upper bound that resetPassword checks.
        InputFilter[] filters = {new InputFilter.LengthFilter(20)};
        mNewPwdEdit.setFilters(filters);
        mNewPwdEdit.setOnEditorActionListener(new ResetPwdEditorActionListener(this));
        mNewPwdEdit.setOnFocusChangeListener(new ResetPwdFocusListener(this, context));
        // 清空按钮
        ImageView del = new ImageView(mContext);
        mRes.applySkin(del, "del.png", mSkinName);
        // The clear icon starts hidden. The text watcher added below is handed this icon.
        del.setVisibility(View.GONE);
        del.setOnClickListener(new ClearButtonListener(this));
        int clearSize = ViewUtils.dp(mContext, 20.0F);
        LinearLayout.LayoutParams delllp = new LinearLayout.LayoutParams(
                clearSize, clearSize);
        // Edit field first and icon second, so the icon sits at the right end of the input box.
        inputLayout.addView(mNewPwdEdit, pwdLPparm);
        inputLayout.addView(del, delllp);
        mNewPwdEdit.addTextChangedListener(new ResetPwdTextWatcher(this, del));
        newpwdLayout.addView(inputLayout);



        mRL.addView(newpwdLayout);



        //开始游戏按钮
        int buttonTopMargin = ViewUtils.dp(mContext, 16.0F);
        RelativeLayout.LayoutParams gameLP = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        gameLP.addRule(RelativeLayout.BELOW,
                ViewId.RESET_PWD_NEW_PWD_ID.ordinal());
        gameLP.topMargin = buttonTopMargin;
        LinearLayout startgameLayout = new LinearLayout(context);
        startgameLayout.setLayoutParams(gameLP);
        startgameLayout.setOrientation(LinearLayout.HORIZONTAL);
        startgameLayout.setGravity(Gravity.CENTER);
        startgameLayout.setId(ViewId.RESET_PWD_START_GAME_ID
                .ordinal());

        LinearLayout.LayoutParams linearLPlp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, ViewUtils.dp(mContext,
                47.0F));
        mStartGameBtn = new Button(context);
        mStartGameBtn.setLayoutParams(linearLPlp);
        mStartGameBtn.setGravity(Gravity.CENTER);
        mStartGameBtn.setTextColor(Color.WHITE);
        mStartGameBtn.setText(StringResolver.resolve(UiStringKey
                .reset_pwd_btn_txt));
        mStartGameBtn.setOnClickListener(mClickListener);
        mStartGameBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
        // The pressed image is reused as the disabled image.
        mRes.applyStateSkin(mStartGameBtn, "zc_btn_normal.9.png",
                "zc_btn_press.9.png", "zc_btn_press.9.png", mSkinName);
        startgameLayout.addView(mStartGameBtn);
        startgameLayout.setPadding(0, 0, 0, ViewUtils.dp(mContext, 10.0F));
        mRL.addView(startgameLayout);

    }

    // 服务端错误码转为提示文字，未知错误码时返回传入的文字
    static String getErrorMessage(int code, String message) {
        // The table is account-focused: 1030 here becomes serverret_account_empty, not the
        // phone-number text, 1036 the account-not-exist text and 1090 the too-many-resets text.
        switch (code) {
            case 1030:
                message = StringResolver.resolve(UiStringKey.serverret_account_empty);
                break;
            case 1034:
                message = StringResolver.resolve(UiStringKey.serverret_account_length);
                break;
            case 1036:
                message = StringResolver.resolve(UiStringKey.serverret_account_not_exist);
                break;
            case 1090:
                message = StringResolver.resolve(UiStringKey.serverret_resetpwd_toomuch_times);
                break;
            case 1350:
                message = StringResolver.resolve(UiStringKey.serverret_smscode_empty);
                break;
            case 1351:
                message = StringResolver.resolve(UiStringKey.serverret_smscode_wrong);
                break;
            case 1353:
                message = StringResolver.resolve(UiStringKey.serverret_smscode_wrong_toomuch_times);
                break;
            default:
                break;
        }
        return message;
    }

    /**
     * Static bridge so package classes holding only this view can reach the private showTip.
     */
    static void showTipOn(ResetPwdWithSmsCode code, String message) {
        code.showTip(message);
    }

    /**
     * Holds the tip wrapper while a tip is shown and null otherwise.
     */
    private View mTipLayout;
    /**
     * With a tip already shown, only its text changes. Otherwise the wrapper is built above the
     * password row, and the -14dp bottom margin makes it overlap the row's top edge by 14dp.
     */
    private void showTip(String message) {
        final int TIP_TAG = 10001;

        if (mTipLayout != null) {
            TextView tip = (TextView) mTipLayout.findViewById(TIP_TAG);
            tip.setText(message);
            return;
        }

        RelativeLayout tipLayout = new RelativeLayout(mContext);


        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ABOVE, ViewId.RESET_PWD_NEW_PWD_ID.ordinal());
        lp.bottomMargin = ViewUtils.dp(mContext, -14.0F);

        mRL.addView(tipLayout, lp);

        TextView tip = new TextView(mContext);

        tip.setId(TIP_TAG);
        tip.setText(message);
        tip.setTextColor(Color.parseColor("#e46052"));
        mRes.applySkin(tip, "tip_bg.9.png", mSkinName);
        tip.setPadding(4, 0, 4, 0);

        tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        tipLayout.addView(tip, rllp);

        // The tip starts INVISIBLE, and a ResetPwdTipPositioner is posted to run later on the UI
        // thread.
        tip.setVisibility(INVISIBLE);

        Runnable r = new ResetPwdTipPositioner(this, tip);
        tip.post(r);
        mTipLayout = tipLayout;
    }
    /**
     * Clearing the reference makes the next showTip build a new wrapper. With no tip shown,
     * nothing happens.
     */
    final void hideTip() {
        if (mTipLayout != null) {
            mRL.removeView(mTipLayout);
            mTipLayout = null;
        }
    }

    // 校验新密码后发起重置
    static void resetPassword(ResetPwdWithSmsCode code) {
        // Checks run in this order: empty, missing SMS code, length 6 to 20 inclusive, then
        // RegisterUtils.isWeak. The first failure shows a tip and stops. For example, "abc12"
        // has 5 characters and gets the too-short tip with 6 filled in.
        String pwd = code.mNewPwdEdit.getText().toString();
        // Empty input gets a fixed tip, and nothing else runs.
        if (TextUtils.isEmpty(pwd)) {
            code.showTip("请输入新密码");
        } else if (code.mAutoGetNum != null) {
            if (!TextUtils.isEmpty(pwd)) {
                if (pwd.length() < 6) {
                    code.showTip(String.format(StringResolver.resolve(UiStringKey.reg_pwd_too_short), Integer.valueOf(6)));
                    return;
                }
                if (pwd.length() > 20) {
                    code.showTip(String.format(StringResolver.resolve(UiStringKey.reg_pwd_too_long), Integer.valueOf(20)));
                    return;
                }
                if (RegisterUtils.isWeak(pwd)) {
                    code.showTip(StringResolver.resolve(UiStringKey.reg_pwd_poor));
                    return;
                }
            }
            // mProgressDialog must be set beforehand, or this line throws NullPointerException.
            ViewUtils.hideSoftInput(code.mContext);
            code.mProgressDialog.show("正在设置新密码...");
            new ResetPwdTask(code).execute(new Void[0]);
        }
    }

    @Override
    public final void hide() {
        // Hides the view, closes the progress dialog if one was set and removes any tip; no
        // countdown runs on this screen.
        setVisibility(View.GONE);
        if (mProgressDialog != null) {
            mProgressDialog.hide();
        }
        hideTip();
    }

    /**
     * 显示新密码输入界面
     */
    public final void show(Map param) {
        setVisibility(View.VISIBLE);
        // param must be non-null. A missing smscode key sets mAutoGetNum to null, while
        // mVerifyCode keeps its earlier text because it is only updated when a code arrives.
        mAutoGetNum = (String) param.get("smscode");
        if (mAutoGetNum != null) {
            mVerifyCode.setText(mAutoGetNum);
        }
        mPhoneNum = (String) param.get("phone_number");
        mLoginAccount = (String) param.get("login_account");
        // Clearing the field runs the text watcher, and focus then moves to the field for typing.
        mNewPwdEdit.setText("");
        mNewPwdEdit.requestFocus();
    }

    /**
     * Must be called before resetPassword can submit; hide() tolerates it being unset.
     */
    public void setManualLoginProgress(ManualLoginProgress p) {
        mProgressDialog = p;
    }
}
