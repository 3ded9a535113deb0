/*
 * Runs the screen where a user who asked to register a phone number types the SMS code and submits
 * it. The constructor builds a card whose rows are chained by RelativeLayout BELOW rules keyed on
 * ViewId ordinals: title, hint text, a code input row with a re-fetch button, and the register
 * button. show() takes the phone number from a parameter map, starts a 120-second re-fetch
 * countdown through mHandler and clears the code field. register() checks the code and starts a
 * RegisterTask behind the progress dialog. Error tips live in one reusable layout that hideTip()
 * and hide() remove, and hide() also cancels the countdown.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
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
import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

import java.util.Map;

/**
 * Most fields are package-private, so the listener, watcher and task objects that are handed this
 * dialog can reach them.
 */
public class RegWaitSmsCodeDialog extends RelativeLayout implements Hideable {

    private ResourceLoader mRes;
    String mSkinName;

    private RelativeLayout mRL;

    Button mButtonRe;
    Button mBtnReg;

    EditText mSmsCode;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the view; the countdown ticks run through it, and clearing its callbacks stops them.
     */
    private Handler mHandler = new Handler();
    /**
     * Seconds left before re-fetch is allowed again; startCountdown resets it to 120 and each tick
     * shows it and then decrements it.
     */
    private int mCountDown = 120;

    /**
     * One listener instance serves both mButtonRe and mBtnReg, and it receives whichever view was
     * clicked.
     */
    private OnClickListener mOnClickListener = new RegWaitClickListener(this);

    ImageView mLogoView;
    String mTag;
    //进度对话框
    ManualLoginProgress mProgressDialog;

    Activity mContext;
    LoginCallback mCallback;

    //手机号
    String mPhoneNum;

    Intent mIntent;

    /**
     * Builds the whole view tree once and starts nothing; the countdown and the phone number wait
     * for show(). The card is fixed at 320dp wide and wraps its height.
     */
    public RegWaitSmsCodeDialog(Activity context, String skinName, Intent data, LoginCallback callback) {
        super(context);
        this.mContext = context;
        this.mSkinName = skinName;
        this.mIntent = data;
        this.mCallback = callback;

        mRes = ResourceLoader.getInstance(mContext);

        // bg
        setBackgroundDrawable(mRes.getDrawable("login_bg.9.png",
                mSkinName));
        setLayoutParams(new RelativeLayout.LayoutParams(ViewUtils.dp(mContext,
                320.0F), LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);

        /** Content Layout **/
        int margin = ViewUtils.dp(mContext,
                16.0F);
        // Inner container with a 16dp margin on every side; every row goes into it, and showTip
        // and hideTip add and remove the tip here as well.
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rlParams.leftMargin = margin;
        rlParams.rightMargin = margin;
        rlParams.topMargin = margin;
        rlParams.bottomMargin = margin;
        mRL = new RelativeLayout(mContext);
        mRL.setLayoutParams(rlParams);
        addView(mRL);

        /** 提示检测手机 **/

        TextView logo = new TextView(mContext);
        rlParams = new RelativeLayout.LayoutParams(
                ViewUtils.dp(mContext, 92.0F),
                ViewUtils.dp(mContext, 16.0F));
        rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rlParams.topMargin = ViewUtils.dp(mContext, 6.0F);
        rlParams.bottomMargin = ViewUtils.dp(mContext, 18.0F);
        logo.setLayoutParams(rlParams);
        // The hint row's BELOW rule points at this id, so changing it breaks the vertical chain.
        logo.setId(ViewId.REG_WAIT_SMSCODE_TITLE_ID.ordinal());
        logo.setGravity(Gravity.CENTER);
        logo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        logo.setTextColor(Color.parseColor("#FF7F16"));
        logo.getPaint().setFakeBoldText(true);
        // No text is ever set on this TextView; its look comes from the skin asset passed to
        // applySkin.
        mRes.applySkin(logo, "check_phone_title.png", mSkinName);
        mRL.addView(logo);

        //短信发送提示
        TextView smsRegTip = new TextView(mContext);
        rlParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.BELOW, ViewId.REG_WAIT_SMSCODE_TITLE_ID.ordinal());
        smsRegTip.setLayoutParams(rlParams);
        smsRegTip.setId(ViewId.REG_WAIT_SMSCODE_SMS_WAIT_TXT_ID.ordinal());
        smsRegTip.setGravity(Gravity.CENTER_VERTICAL);
        String txt = StringResolver.resolve(UiStringKey.reg_wait_sms_tip);
        smsRegTip.setText(txt);
        smsRegTip.setTextColor(Color.BLACK);
        smsRegTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mRL.addView(smsRegTip);

        //请输入验证码,重新获取
        int inputHeight = ViewUtils.dp(mContext, 47.0F);
        final int inputGap = ViewUtils.dp(mContext,
                8.0F);

        // Input row, 47dp tall and 20dp under the hint. Its id anchors the register button's BELOW
        // rule and the tip's ABOVE rule in showTip.
        rlParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                inputHeight);
        rlParams.addRule(RelativeLayout.BELOW,
                ViewId.REG_WAIT_SMSCODE_SMS_WAIT_TXT_ID.ordinal());

        rlParams.topMargin = ViewUtils.dp(mContext, 20.0F);
        LinearLayout checkCodeLayout = new LinearLayout(mContext);
        checkCodeLayout.setLayoutParams(rlParams);
        checkCodeLayout.setId(ViewId.REG_WAIT_SMSCODE_CHECKCODE_INPUT_ID.ordinal());
        checkCodeLayout.setGravity(Gravity.CENTER_VERTICAL);
        checkCodeLayout.setOrientation(LinearLayout.HORIZONTAL);


        //请输入验证码输入框布局
        LinearLayout.LayoutParams checkLayoutLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // MATCH_PARENT with weight 1 lets this box take what the row leaves after the fixed 80dp
        // re-fetch button, with an 8dp gap before it.
        checkLayoutLp.weight = 1;
        checkLayoutLp.rightMargin = inputGap;
        LinearLayout checkLayou = new LinearLayout(mContext);
        checkLayou.setLayoutParams(checkLayoutLp);

        // Zero width with weight 1: the code field gets the space the label leaves inside the
        // input box.
        LinearLayout.LayoutParams labelp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        labelp.weight = 1;

        //请输入验证码文字
        LinearLayout.LayoutParams tplp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        checkLayou.setOrientation(LinearLayout.HORIZONTAL);
        // input box style
        if (ViewUtils.isMdpi(mContext)) {
            mRes.applySkin(checkLayou, "Mdpi/input_box_.9.png", mSkinName);
        } else {
            mRes.applySkin(checkLayou, "input_box_.9.png", mSkinName);
        }
        checkLayou.setPadding(ViewUtils.dp(mContext, 5.0F), 0, ViewUtils.dp(mContext, 8.0F), 0);
        checkLayou.setGravity(Gravity.CENTER_VERTICAL);
        TextView checkLable = new TextView(mContext);
        checkLable.setTextColor(Color.BLACK);
        checkLable.setText(StringResolver.resolve(UiStringKey
                .reg_wait_sms_edit_code_txt));
        checkLable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        checkLayou.addView(checkLable, tplp);

        mSmsCode = new EditText(mContext);
        mSmsCode.setTextColor(Color.BLACK);
        mSmsCode.setSingleLine(true);
        mSmsCode.setHintTextColor(Color.LTGRAY);
        mSmsCode.setHint(StringResolver.resolve(UiStringKey.reset_pwd_sms_code_input_hint));
        mSmsCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mSmsCode.setBackgroundColor(Color.TRANSPARENT);
        // Numeric keyboard with a Done action. The editor-action, focus and text listeners are all
        // handed this dialog.
        mSmsCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        mSmsCode.setPadding(ViewUtils.dp(mContext,
                        10.0F),
                0, 0, 0);
        mSmsCode.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mSmsCode.setOnEditorActionListener(new RegWaitEditorActionListener(this));
        mSmsCode.setOnFocusChangeListener(new RegWaitFocusListener(this, context));
        mSmsCode.addTextChangedListener(new RegWaitTextWatcher(this));
        checkLayou.addView(mSmsCode, labelp);

        checkCodeLayout.addView(checkLayou);


        //重新获取验证码按钮
        int refetchWidth = ViewUtils.dp(mContext, 80.0F);
        LinearLayout.LayoutParams buttonRe = new LinearLayout.LayoutParams(refetchWidth, LayoutParams.MATCH_PARENT);
        mButtonRe = new Button(mContext);
        mButtonRe.setLayoutParams(buttonRe);
        mButtonRe.setGravity(Gravity.CENTER);
        mButtonRe.setTextColor(Color.parseColor("#BBB7B3"));
        // Placeholder label only; startCountdown replaces it with the countdown text when show()
        // runs.
        mButtonRe.setText("重新获取");
        mButtonRe.setOnClickListener(mOnClickListener);
        mButtonRe.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
        // Normal, pressed and disabled images; the disabled one shows while the countdown keeps
        // the button off.
        mRes.applyStateSkin(mButtonRe,
                "button_gray_normal.9.png", "button_gray_press.9.png",
                "button_gray_disable.9.png", mSkinName);
        checkCodeLayout.addView(mButtonRe);

        mRL.addView(checkCodeLayout);

        //注册按钮
        int buttonTopMargin = ViewUtils.dp(mContext, 16.0F);
        rlParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.BELOW,
                ViewId.REG_WAIT_SMSCODE_CHECKCODE_INPUT_ID.ordinal());
        rlParams.topMargin = buttonTopMargin;

        LinearLayout regBtnLayout = new LinearLayout(mContext);
        regBtnLayout.setLayoutParams(rlParams);
        regBtnLayout.setOrientation(LinearLayout.HORIZONTAL);
        regBtnLayout.setGravity(Gravity.CENTER);
        regBtnLayout.setId(ViewId.REG_WAIT_SMSCODE_REGISTER_ID
                .ordinal());

        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, ViewUtils.dp(mContext,
                47.0F));
        mBtnReg = new Button(mContext);
        mBtnReg.setLayoutParams(llParams);
        mBtnReg.setGravity(Gravity.CENTER);
        mBtnReg.setTextColor(Color.WHITE);
        mBtnReg.setText(StringResolver.resolve(UiStringKey
                .reg_wait_sms_btn_txt));
        mBtnReg.setOnClickListener(mOnClickListener);
        mBtnReg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
        // The pressed image is reused as the disabled image for the register button.
        mRes.applyStateSkin(mBtnReg, "zc_btn_normal.9.png",
                "zc_btn_press.9.png", "zc_btn_press.9.png", mSkinName);
        regBtnLayout.addView(mBtnReg);
        regBtnLayout.setPadding(0, 0, 0, ViewUtils.dp(mContext, 10.0F));

        mRL.addView(regBtnLayout);

    }

    // 服务端错误码转为提示文字，未知错误码时返回传入的文字
    static String getErrorMessage(int code, String message) {
        switch (code) {
            case 1030:
                message = StringResolver.resolve(UiStringKey.serverret_phonenum_empty);
                break;
            case 1033:
                message = StringResolver.resolve(UiStringKey.serverret_phonenum_invilad);
                break;
            case 1034:
                message = StringResolver.resolve(UiStringKey.serverret_phone_length);
                break;
            case 1040:
                message = StringResolver.resolve(UiStringKey.serverret_account_has_phonenum);
                break;
            case 1100:
                message = StringResolver.resolve(UiStringKey.serverret_phonenum_invilad);
                break;
            case 1108:
                message = StringResolver.resolve(UiStringKey.serverret_phonenum_bind_other_account);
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
     * Static bridge that lets package classes holding only the dialog reach the private showTip.
     */
    static void showTipOn(RegWaitSmsCodeDialog dialog, String message) {
        dialog.showTip(message);
    }

    /**
     * Holds the tip wrapper while a tip is shown and null otherwise. showTip reuses it and hideTip
     * clears it.
     */
    private View mTipLayout;

    /**
     * Only one tip exists at a time. A second call finds the TextView by TIP_TAG inside the stored
     * wrapper and only swaps its text.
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
        lp.addRule(RelativeLayout.ABOVE, ViewId.REG_WAIT_SMSCODE_CHECKCODE_INPUT_ID.ordinal());
        // The wrapper sits above the input row. The -20dp bottom margin pulls it down, so it
        // overlaps the top of the row by 20dp.
        lp.bottomMargin = ViewUtils.dp(mContext, -20.0F);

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

        // The tip starts INVISIBLE. A TipPositioner is posted to the tip's queue, so it runs later
        // on the UI thread rather than inside this call.
        tip.setVisibility(INVISIBLE);

        Runnable r = new TipPositioner(this, tip);
        tip.post(r);
        mTipLayout = tipLayout;
    }

    /**
     * Removing the wrapper and setting it to null makes the next showTip build a fresh one. With
     * no tip shown, nothing happens.
     */
    final void hideTip() {
        if (mTipLayout != null) {
            mRL.removeView(mTipLayout);
            mTipLayout = null;
        }
    }

    // 校验验证码后发起注册
    static void register(RegWaitSmsCodeDialog dialog) {
        // An empty code shows the smscode-empty tip. When mPhoneNum is null, for example after
        // show() got a map without phone_number, the submit is ignored. mProgressDialog must
        // already be set, or its show call throws NullPointerException.
        if (TextUtils.isEmpty(dialog.mSmsCode.getText().toString())) {
            dialog.showTip(StringResolver.resolve(UiStringKey.serverret_smscode_empty));
        } else if (dialog.mPhoneNum != null) {
            ViewUtils.hideSoftInput(dialog.mContext);
            dialog.mProgressDialog.show("正在注册...");
            new RegisterTask(dialog).execute(new Void[0]);
        }
    }

    final void startCountdown() {
        // Disables re-fetch and runs the first tick at once, so the label shows the count without
        // a one-second wait. Nothing happens while mButtonRe is null. A countdown still running
        // from an earlier show stops, so only one chain ticks.
        if (mButtonRe != null) {
            mHandler.removeCallbacksAndMessages(null);
            mButtonRe.setEnabled(false);
            mCountDown = 120;
            tickCountdown();
        }
    }

    final void tickCountdown() {
        // Each tick shows the counter, decrements it and posts a CountdownTask one second later.
        // From 120, the label reads the refetch text, a new line and (120s), and the counter
        // becomes 119. After the tick showing (1s) the counter is 0, so the next tick re-enables
        // the button and shows plain text without posting again.
        if (mCountDown <= 0) {
            mButtonRe.setEnabled(true);
            String txt = StringResolver.resolve(UiStringKey
                    .reg_wait_sms_refetch_btn_txt);
            mButtonRe.setText(txt);
        } else {
            String txt = StringResolver.resolve(UiStringKey
                    .reg_wait_sms_refetch_btn_txt);
            // Post-decrement: the label shows the value from before the decrement.
            txt += "\n" + "(" + Integer.toString(mCountDown--) + "s" + ")";
            mButtonRe.setText(txt);
            mHandler.postDelayed(new CountdownTask(this), 1000);
        }
    }

    @Override
    public final void hide() {
        // Also closes the progress dialog, removes any tip and stops the countdown.
        setVisibility(View.GONE);
        mHandler.removeCallbacksAndMessages(null);
        if (mProgressDialog != null) {
            mProgressDialog.hide();
        }
        hideTip();
    }

    public final void show(Map param) {
        // param must be non-null. The countdown restarts on every show. Clearing the code
        // afterwards also runs the registered text watcher.
        setVisibility(View.VISIBLE);
        mPhoneNum = (String) param.get("phone_number");
        startCountdown();
        mSmsCode.setText("");
    }

    /**
     * Must be called before register(), which uses mProgressDialog without a null check; hide()
     * does check for null.
     */
    public void setManualLoginProgress(ManualLoginProgress p) {
        mProgressDialog = p;
    }

}
