/*
 * Builds a fixed-width password-reset panel with a title, a notice line, an SMS-code row with a
 * refetch button, a new-password row and a submit button, all stacked in contentLayout by BELOW
 * rules that use ViewId ordinals. show(Map) loads the phone number and account, clears both fields
 * and starts the refetch countdown, which posts a CountdownRunnable to the shared handler each
 * second while time remains. submitReset checks the inputs and shows a tip above the field at
 * fault, then starts ResetPwdTask behind the progress view supplied through
 * setManualLoginProgress. hide() clears pending handler posts, hides that progress view and
 * removes any tip.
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
 * Implements Hideable through hide(); callers switch it on again with show(Map), which also resets
 * the countdown and inputs.
 */
public class ResetPwdWithoutSmsCode  extends RelativeLayout implements Hideable{
	/**
	 * Length of a full refetch wait in the units shown on the button as "s". show() subtracts any
	 * wait already spent from it. It is an instance field, so restartCountdown reads it through
	 * the view it is given.
	 */
	private final int BASE_WAIT_COST = 120;
	EditText smsCodeInput;
	EditText newPwdInput;
	String phoneNumber;
	String loginAccount;
	ManualLoginProgress loginProgress;
	Activity activity;
	Intent intent;
	LoginCallback callback;
	String pluginName;
	Button startButton;
	Button refetchButton;
	ImageView imageView;
	private View tipView;
	private RelativeLayout contentLayout;

	/**
	 * Shared by the countdown only. startCountdown and hide clear everything posted to it, so at
	 * most one tick chain survives a restart or a hide.
	 */
	private Handler handler = new Handler();
	/**
	 * Value shown on the refetch label. tickCountdown shows it and then lowers it by one on each
	 * tick.
	 */
	private int countdown = BASE_WAIT_COST;
	private ResourceLoader drawableLoader;

	/**
	 * One listener instance serves both refetchButton and startButton.
	 */
	private OnClickListener clickListener = new ResetClickListener(this);

	public ResetPwdWithoutSmsCode(final Activity context, String pluginName, Intent intent, LoginCallback callback) {
		super(context);
		this.activity = context;
		this.pluginName = pluginName;
		this.intent = intent;
		this.callback = callback;

		// Applied as the inset on all four sides of contentLayout.
		int margin = ViewUtils.dp2px(context, 16);

		drawableLoader = ResourceLoader.getInstance(activity);
		setBackgroundDrawable(drawableLoader.getDrawable("login_bg.9.png", this.pluginName));
		// The panel is 320dp wide, and its height follows the content.
		LayoutParams layoutParams = new LayoutParams(ViewUtils.dp2px(context, 320), LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);
		setGravity(Gravity.CENTER);
		LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayoutParams.leftMargin = margin;
		contentLayoutParams.rightMargin = margin;
		contentLayoutParams.topMargin = margin;
		contentLayoutParams.bottomMargin = margin;
		contentLayout = new RelativeLayout(context);
		contentLayout.setLayoutParams(contentLayoutParams);
		addView(contentLayout);

		// Every block adds to contentLayout and positions itself BELOW the id of the block before
		// it: title, notice, SMS row, password row, button row. Changing an id breaks the chain
		// that follows it.
		RelativeLayout parent = contentLayout;
		LayoutParams params = new LayoutParams(ViewUtils.dp2px(context, 181), ViewUtils.dp2px(context, 16));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params.topMargin = ViewUtils.dp2px(context, 6);
		params.bottomMargin = ViewUtils.dp2px(context, 18);
		TextView textView = new TextView(context);
		textView.setLayoutParams(params);
		// These ordinal ids also serve as the anchors that showTip receives from submitReset.
		textView.setId(ViewId.RESET_PWD_TITLE_ID.ordinal());
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView.setTextColor(Color.parseColor("#FF7F16"));
		textView.getPaint().setFakeBoldText(true);
		drawableLoader.applyDrawable(textView, "checkphone_resetpwd_title.png", this.pluginName);
		parent.addView(textView);

		parent = contentLayout;
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, ViewId.RESET_PWD_TITLE_ID.ordinal());
		textView = new TextView(context);
		textView.setLayoutParams(params);
		textView.setId(ViewId.RESET_PWD_SMS_SENDED_ID.ordinal());
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setText(StringResolver.get(UiStringKey.reset_pwd_sms_send));
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		parent.addView(textView);

		parent = contentLayout;
		params = new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.dp2px(context, 47));
		params.addRule(RelativeLayout.BELOW, ViewId.RESET_PWD_SMS_SENDED_ID.ordinal());
		params.topMargin = ViewUtils.dp2px(context, 14);

		LinearLayout smsLayoutContainer = new LinearLayout(context);
		smsLayoutContainer.setLayoutParams(params);
		// The SMS-row id is the anchor for the empty-code tip in submitReset.
		smsLayoutContainer.setId(ViewId.RESET_PWD_SMSCODE_INPUT_ID.ordinal());
		smsLayoutContainer.setGravity(Gravity.CENTER_VERTICAL);
		smsLayoutContainer.setOrientation(LinearLayout.HORIZONTAL);
		{
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lParams.weight = 1;
			lParams.rightMargin = ViewUtils.dp2px(context, 8);

			LinearLayout layout = new LinearLayout(context);
			layout.setLayoutParams(lParams);
			// lParams is reused for the EditText: width 0 with weight 1 lets it fill the box
			// beside the 20dp delete icon.
			lParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			lParams.weight = 1;
			layout.setOrientation(LinearLayout.HORIZONTAL);
			// On mdpi screens the input-box background comes from the Mdpi asset folder.
			if (ViewUtils.isMdpi(context)) {
				drawableLoader.applyDrawable(layout, "Mdpi/input_box_.9.png", this.pluginName);
			} else {
				drawableLoader.applyDrawable(layout, "input_box_.9.png", this.pluginName);
			}
			layout.setPadding(ViewUtils.dp2px(context, 5), 0, ViewUtils.dp2px(context, 8), 0);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			smsCodeInput = new EditText(context);
			smsCodeInput.setTextColor(Color.BLACK);
			smsCodeInput.setSingleLine(true);
			smsCodeInput.setHintTextColor(Color.LTGRAY);
			smsCodeInput.setHint(StringResolver.get(UiStringKey.reset_pwd_sms_code_input_hint));
			smsCodeInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			smsCodeInput.setBackgroundColor(Color.TRANSPARENT);
			// TYPE_CLASS_NUMBER brings up a numeric keyboard for the SMS code.
			smsCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			smsCodeInput.setPadding(ViewUtils.dp2px(context, 10), 0, 0, 0);
			smsCodeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			smsCodeInput.setOnFocusChangeListener(new SmsCodeFocusListener(this, context));
			layout.addView(smsCodeInput, lParams);

			// The delete icon starts GONE. It is handed, along with this view, to SmsTextWatcher
			// and cleared through SmsClearListener.
			final ImageView imageView = new ImageView(context);
			drawableLoader.applyDrawable(imageView, "del.png", this.pluginName);
			imageView.setVisibility(View.GONE);
			imageView.setOnClickListener(new SmsClearListener(this));
			layout.addView(imageView, new LinearLayout.LayoutParams(ViewUtils.dp2px(context, 20), ViewUtils.dp2px(context, 20)));

			smsCodeInput.addTextChangedListener(new SmsTextWatcher(this, imageView));

			smsLayoutContainer.addView(layout);

			// The refetch button is a fixed 80dp wide, and the weighted input box takes the rest
			// of the row.
			lParams = new LinearLayout.LayoutParams(ViewUtils.dp2px(context, 80), LinearLayout.LayoutParams.MATCH_PARENT);
			refetchButton = new Button(context);
			refetchButton.setLayoutParams(lParams);
			refetchButton.setGravity(Gravity.CENTER);
			refetchButton.setTextColor(Color.parseColor("#BBB7B3"));
			refetchButton.setText(StringResolver.get(UiStringKey.reset_pwd_refetch_btn_txt));
			refetchButton.setOnClickListener(clickListener);
			refetchButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.7F);
			refetchButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			// The disabled drawable is what shows while startCountdown keeps the button disabled.
			drawableLoader.applyStateDrawable(refetchButton, "button_gray_normal.9.png", "button_gray_press.9.png", "button_gray_disable.9.png", this.pluginName);
			smsLayoutContainer.addView(refetchButton);
		}
		parent.addView(smsLayoutContainer);


		parent = contentLayout;
		params = new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.dp2px(context, 47));
		params.addRule(RelativeLayout.BELOW, ViewId.RESET_PWD_SMSCODE_INPUT_ID.ordinal());
		params.topMargin = ViewUtils.dp2px(context, 14);
		LinearLayout pwdLayoutContainer = new LinearLayout(context);
		pwdLayoutContainer.setLayoutParams(params);
		// The password-row id is the anchor for every new-password tip in submitReset.
		pwdLayoutContainer.setId(ViewId.RESET_PWD_NEW_PWD_ID.ordinal());
		pwdLayoutContainer.setGravity(Gravity.CENTER_VERTICAL);
		pwdLayoutContainer.setOrientation(LinearLayout.HORIZONTAL);
		{
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lParams.weight = 1;

			LinearLayout layout = new LinearLayout(context);
			layout.setLayoutParams(lParams);
			lParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			lParams.weight = 1;
			LinearLayout.LayoutParams pwdSecParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			if (ViewUtils.isMdpi(context)) {
				drawableLoader.applyDrawable(layout, "Mdpi/input_box_.9.png", this.pluginName);
			} else {
				drawableLoader.applyDrawable(layout, "input_box_.9.png", this.pluginName);
			}
			layout.setPadding(ViewUtils.dp2px(context, 5), 0, ViewUtils.dp2px(context, 8), 0);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			TextView pwdSec = new TextView(context);
			pwdSec.setTextColor(Color.BLACK);
			pwdSec.setText(StringResolver.get(UiStringKey.reset_pwd_newpwd_txt));
			pwdSec.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			layout.addView(pwdSec, pwdSecParams);

			newPwdInput = new EditText(context);
			newPwdInput.setTextColor(Color.BLACK);
			newPwdInput.setSingleLine(true);
			newPwdInput.setHintTextColor(Color.LTGRAY);
			newPwdInput.setHint(StringResolver.get(UiStringKey.reset_pwd_newpwd_hint));
			newPwdInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			newPwdInput.setBackgroundColor(Color.TRANSPARENT);
			newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT);
			newPwdInput.setPadding(ViewUtils.dp2px(context, 10), 0, 0, 0);
			// IME_ACTION_DONE on this field goes to NewPwdEditorListener.
			newPwdInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
			// LengthFilter(20) stops typing beyond 20 characters, the same upper bound that
			// submitReset checks.
			InputFilter[] filters = { new InputFilter.LengthFilter(20) };
			newPwdInput.setFilters(filters);
			newPwdInput.setOnEditorActionListener(new NewPwdEditorListener(this));
			layout.addView(newPwdInput, lParams);
			newPwdInput.setOnFocusChangeListener(new NewPwdFocusListener(this, context));

			final ImageView imageView = new ImageView(context);
			drawableLoader.applyDrawable(imageView, "del.png", this.pluginName);
			imageView.setVisibility(View.GONE);
			imageView.setOnClickListener(new NewPwdClearListener(this));
			layout.addView(imageView, new LinearLayout.LayoutParams(ViewUtils.dp2px(context, 20), ViewUtils.dp2px(context, 20)));

			newPwdInput.addTextChangedListener(new NewPwdTextWatcher(this, imageView));

			pwdLayoutContainer.addView(layout);
		}
		parent.addView(pwdLayoutContainer);

		parent = contentLayout;
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, ViewId.RESET_PWD_NEW_PWD_ID.ordinal());
		params.topMargin = ViewUtils.dp2px(context, 16);
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		layout.setId(ViewId.RESET_PWD_START_GAME_ID.ordinal());

		{
			startButton = new Button(context);
			startButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(activity, 47)));
			startButton.setGravity(Gravity.CENTER);
			startButton.setTextColor(Color.WHITE);
			startButton.setText(StringResolver.get(UiStringKey.reset_pwd_btn_txt));
			startButton.setOnClickListener(clickListener);
			startButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.7F);
			// The pressed image also serves as the disabled image.
			drawableLoader.applyStateDrawable(startButton, "zc_btn_normal.9.png", "zc_btn_press.9.png", "zc_btn_press.9.png", this.pluginName);
			layout.addView(startButton);
		}
		// Adds 10dp of space below the submit button.
		layout.setPadding(0, 0, 0, ViewUtils.dp2px(context, 10));
		parent.addView(layout);
	}

	/**
	 * Maps a server error code to a message; unknown codes keep the given message.
	 */
	static String getServerErrorMessage(int code, String message) {
		// Example: code 1351 returns the wrong-SMS-code string and 1090 the too-many-resets
		// string, while 42 returns the message argument unchanged, including null.
		switch (code) {
			case 1030:
				message = StringResolver.get(UiStringKey.serverret_account_empty);
				break;
			case 1034:
				message = StringResolver.get(UiStringKey.serverret_account_length);
				break;
			case 1036:
				message = StringResolver.get(UiStringKey.serverret_account_not_exist);
				break;
			case 1090:
				message = StringResolver.get(UiStringKey.serverret_resetpwd_toomuch_times);
				break;
			case 1350:
				message = StringResolver.get(UiStringKey.serverret_smscode_empty);
				break;
			case 1351:
				message = StringResolver.get(UiStringKey.serverret_smscode_wrong);
				break;
			case 1353:
				message = StringResolver.get(UiStringKey.serverret_smscode_wrong_toomuch_times);
				break;
			default:
				break;
		}
		return message;
	}

	/**
	 * The first call builds a tip layout ABOVE the anchor, and its -14dp bottom margin pulls it
	 * down over the anchor's top edge. Later calls only replace the text and keep the first
	 * anchor, until hideTip drops the layout.
	 */
	final void showTip(String str, int anchor) {
		if (tipView != null) {
			// Id 10001 is the id given to tipContent when the tip is first built, so the lookup
			// finds that same TextView.
			TextView view = (TextView) tipView.findViewById(10001);
			view.setText(str);
		} else {
			RelativeLayout tipLayout = new RelativeLayout(activity);

			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ABOVE, anchor);
			params.bottomMargin = ViewUtils.dp2px(getContext(), -14);
			contentLayout.addView(tipLayout, params);

			TextView tipContent = new TextView(activity);
			tipContent.setId(10001);
			tipContent.setText(str);
			tipContent.setTextColor(Color.parseColor("#e46052"));
			drawableLoader.applyDrawable(tipContent, "tip_bg.9.png", pluginName);
			tipContent.setPadding(4, 0, 4, 0);
			tipContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

			RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tipLayout.addView(tipContent, rlParams);
			// The tip stays INVISIBLE until TipShowRunnable, posted on tipContent, runs on the UI
			// thread after this call returns.
			tipContent.setVisibility(INVISIBLE);
			tipContent.post(new TipShowRunnable(this, tipContent));
			tipView = tipLayout;
		}
	}

	/**
	 * Nulling tipView makes the next showTip build a fresh tip, which can then sit above a
	 * different anchor.
	 */
	final void hideTip() {
		if (tipView != null) {
			contentLayout.removeView(tipView);
			tipView = null;
		}
	}

	/**
	 * Each call either finishes the countdown or shows one step and schedules the next in 1000 ms.
	 * Example: countdown 2 shows "(2s)" and sets it to 1, then "(1s)" and sets it to 0, then the
	 * call at 0 enables the button and restores the plain label. A start value of 0 or less
	 * enables the button on the first call.
	 */
	final void tickCountdown() {
		if (countdown <= 0) {
			refetchButton.setEnabled(true);
			refetchButton.setText(StringResolver.get(UiStringKey.reset_pwd_refetch_btn_txt));
		} else {
			// The post-decrement shows the current value before lowering it.
			String txt = StringResolver.get(UiStringKey.reset_pwd_refetch_btn_txt) + "\n" + "(" + Integer.toString(countdown--) + "s)";
			refetchButton.setText(txt);
			handler.postDelayed(new CountdownRunnable(this), 1000);
		}
	}

	/**
	 * Validates the SMS code and new password, then starts the reset request.
	 */
	static void submitReset(ResetPwdWithoutSmsCode view) {
		// Checks run in this order: empty code, empty password, and then, only when phoneNumber is
		// non-null, length and strength. With phoneNumber null, a filled-in form produces no tip
		// and no request.
		if (TextUtils.isEmpty(view.smsCodeInput.getText().toString())) {
			view.showTip(StringResolver.get(UiStringKey.serverret_smscode_empty), ViewId.RESET_PWD_SMSCODE_INPUT_ID.ordinal());
		} else if (TextUtils.isEmpty(view.newPwdInput.getText().toString())) {
			view.showTip("\u8bf7\u8f93\u5165\u65b0\u5bc6\u7801", ViewId.RESET_PWD_NEW_PWD_ID.ordinal());
		} else if (view.phoneNumber != null) {
			String pwd = view.newPwdInput.getText().toString();
			if (!TextUtils.isEmpty(pwd)) {
				// Example: "abc12" has length 5, so the too-short tip is shown with 6 formatted
				// into it, and no request starts.
				if (pwd.length() < 6) {
					view.showTip(String.format(StringResolver.get(UiStringKey.reg_pwd_too_short), Integer.valueOf(6)),
							ViewId.RESET_PWD_NEW_PWD_ID.ordinal());
					return;
				}
				if (pwd.length() > 20) {
					view.showTip(String.format(StringResolver.get(UiStringKey.reg_pwd_too_long), Integer.valueOf(20)),
							ViewId.RESET_PWD_NEW_PWD_ID.ordinal());
					return;
				}
				// RegisterUtils.isWeak gets the last say once the length is within 6 to 20.
				if (RegisterUtils.isWeak(pwd)) {
					view.showTip(StringResolver.get(UiStringKey.reg_pwd_poor), ViewId.RESET_PWD_NEW_PWD_ID.ordinal());
					return;
				}
			}
			// The keyboard is hidden before the progress view appears. loginProgress must have
			// been set through setManualLoginProgress, or show() here throws NullPointerException.
			ViewUtils.hideSoftInput(view.activity);
			view.loginProgress.show("\u6b63\u5728\u8bbe\u7f6e\u65b0\u5bc6\u7801...");
			// The task receives this view and runs with no arguments.
			new ResetPwdTask(view).execute(new Void[0]);
		}
	}

	/**
	 * Static entry that restarts a full BASE_WAIT_COST countdown on the given view, for example
	 * after a refetch.
	 */
	static void restartCountdown(ResetPwdWithoutSmsCode view) {
		view.startCountdown(view.BASE_WAIT_COST);
	}

	/**
	 * Does nothing until refetchButton exists. Otherwise it disables the button, sets the start
	 * value and draws the first label at once, without waiting a second.
	 */
	private void startCountdown(int from) {
		if (refetchButton != null) {
			// A countdown still ticking from an earlier show ends here, so only one chain counts.
			handler.removeCallbacksAndMessages(null);
			refetchButton.setEnabled(false);
			countdown = from;
			tickCountdown();
		}
	}

	@Override
	public final void hide() {
		// Removing handler posts here keeps countdown ticks from changing the button while the
		// panel is gone.
		setVisibility(View.GONE);
		handler.removeCallbacksAndMessages(null);
		if (loginProgress != null) {
			loginProgress.hide();
		}
		hideTip();
	}

	/**
	 * Map values must be Strings or null, or the casts throw ClassCastException. A missing
	 * "phone_number" leaves phoneNumber null, which turns submitReset into a no-op past its
	 * empty-field checks.
	 */
	public final void show(Map map) {
		setVisibility(VISIBLE);
		phoneNumber = (String) map.get("phone_number");
		String cost = (String) map.get("sms_wait_cost");
		loginAccount = (String) map.get("login_account");
		int from = BASE_WAIT_COST;
		// Example with BASE_WAIT_COST 120: "30" starts from 90, while an empty or unparsable
		// value, or "0", starts from 120. "150" gives -30, which tickCountdown treats as finished,
		// so the button is enabled at once.
		if (!TextUtils.isEmpty(cost)) {
			int waitCost = 0;
			try {
				waitCost = Integer.parseInt(cost);
			} catch (Exception e) {
				// ignore
			}
			if (waitCost > 0) {
				from = BASE_WAIT_COST - waitCost;
			}
		}
		startCountdown(from);
		// Both fields are cleared on each show, and focus moves to the SMS code.
		newPwdInput.setText("");
		smsCodeInput.setText("");
		smsCodeInput.requestFocus();
	}

	/**
	 * Supplies the progress view that submitReset shows and hide() hides; it can be replaced at
	 * any time.
	 */
	public void setManualLoginProgress(ManualLoginProgress manualLoginProgress) {
		this.loginProgress = manualLoginProgress;
	}

}
