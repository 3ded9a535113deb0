/*
 * Builds and runs a fixed-width find-password dialog where the user enters an account (an 11-digit
 * phone number, an e-mail address or a short user name) and submits it for checking. The
 * constructor builds every view in code and stacks the rows with RelativeLayout BELOW rules keyed
 * by ViewId ordinals. It also attaches listeners, some nested here, that call back into the static
 * helpers. Focus changes refresh a hint line through checkAccountState. A submit goes through
 * checkAndSubmit, which either shows a red tip bubble or hides the keyboard, shows the shared
 * ManualLoginProgress and starts CheckAccountTask. hide, showWithAccount and hideTip reset what is
 * visible between uses.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.qihoo.gamecenter.sdk.plugin.utils.Logger;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class FindPasswordInputDlg extends RelativeLayout implements Hideable {
	
	private static final String TAG = "FindPasswordInputDlg";
	
	/**
	 * Last focus state handled by checkAccountState; a later unforced call with the same state is
	 * skipped, so the hint only changes when focus actually flips.
	 */
	private boolean checkedState = false;
	ManualLoginProgress progress;
	Activity activity;
	String themeName;
	Intent intent;
	LoginCallback callback;
	/**
	 * Only fills the too-short message text; the length checks themselves compare against the
	 * literal 2.
	 */
	static int minNameLength = 2;
	private RelativeLayout contentLayout;
	/**
	 * This one listener instance is set on both the submit button and the back button.
	 */
	private View.OnClickListener clickListener = new BackClickListener(this);
	ImageView backButton;
	EditText accountInput;
	TextView tipText;
	private ResourceLoader resourceLoader;
	TextView agreementText;
	Button submitButton;
	/**
	 * Set to an empty string at the start of every submit that passes the network check, before
	 * any validation.
	 */
	String pendingAccount;
	boolean stateFlag;

	public FindPasswordInputDlg(Activity activity, String themeName, Intent intent, LoginCallback callback) {
		super(activity);
		this.activity = activity;
		this.themeName = themeName;
		this.intent = intent;
		this.callback = callback;
		this.resourceLoader = ResourceLoader.getInstance(this.activity);
		// The dialog is 320dp wide with a nine-patch background from the theme; height follows the
		// content.
		setBackgroundDrawable(this.resourceLoader.getDrawable("login_bg.9.png", this.themeName));
		setLayoutParams(new RelativeLayout.LayoutParams(ViewUtils.dipToPx(this.activity, 320.0F), RelativeLayout.LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER);
		// The 16dp margins inset every row inside contentLayout. The back button is added to the
		// root instead, so these margins do not apply to it.
		int innerMargin = ViewUtils.dipToPx(activity, 16.0F);
		RelativeLayout.LayoutParams innerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		innerLayoutParams.leftMargin = innerMargin;
		innerLayoutParams.rightMargin = innerMargin;
		innerLayoutParams.topMargin = innerMargin;
		innerLayoutParams.bottomMargin = innerMargin;
		this.contentLayout = new RelativeLayout(activity);
		this.contentLayout.setLayoutParams(innerLayoutParams);
		addView(this.contentLayout);
		TextView titleText = new TextView(activity);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewUtils.dipToPx(activity, 74.0F), ViewUtils.dipToPx(activity, 16.0F));
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		titleParams.topMargin = ViewUtils.dipToPx(activity, 6.0F);
		titleParams.bottomMargin = ViewUtils.dipToPx(activity, 18.0F);
		titleText.setLayoutParams(titleParams);
		// Each row takes its id from a ViewId ordinal so the next row can be placed BELOW it:
		// title, account tip row, input row, submit row, then agreement row.
		titleText.setId(ViewId.FIND_PWD_INPUT_TITLE_ID.ordinal());
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
		titleText.setTextColor(Color.parseColor("#FF7F16"));
		titleText.getPaint().setFakeBoldText(true);
		this.resourceLoader.setDrawable(titleText, "find_pwd_title.png", this.themeName);
		this.contentLayout.addView(titleText);
		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param1.addRule(RelativeLayout.BELOW, ViewId.FIND_PWD_INPUT_TITLE_ID.ordinal());
		LinearLayout layout_inputAccountTip = new LinearLayout(activity);
		layout_inputAccountTip.setLayoutParams(param1);
		layout_inputAccountTip.setId(ViewId.FIND_PWD_INPUT_FIRST_CHOICE_TIP_ID.ordinal());
		layout_inputAccountTip.setOrientation(LinearLayout.HORIZONTAL);
		layout_inputAccountTip.setGravity(Gravity.TOP);
		ImageView t1 = new ImageView(getContext());
		this.resourceLoader.setDrawable(t1, "dot.png", this.themeName);
		t1.setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(ViewUtils.dipToPx(getContext(), 9.0F), ViewUtils.dipToPx(getContext(), 9.0F));
		imgParam.rightMargin = ViewUtils.dipToPx(getContext(), 8.0F);
		imgParam.topMargin = ViewUtils.dipToPx(getContext(), 5.0F);
		t1.setLayoutParams(imgParam);
		layout_inputAccountTip.addView(t1);
		this.tipText = new TextView(activity);
		this.tipText.setGravity(Gravity.CENTER_VERTICAL);
		this.tipText.setTextColor(Color.BLACK);
		this.tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
		// Runs with isFocused false, so only tipText is used. accountInput is created further down
		// and would still be null if the focused branch ran here. The force flag sets the first
		// hint even though checkedState already equals false.
		checkAccountState(false, true);
		layout_inputAccountTip.addView(this.tipText);
		this.contentLayout.addView(layout_inputAccountTip);
		LayoutParams param2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewUtils.dipToPx(activity, 47.0F));
		param2.addRule(RelativeLayout.BELOW, ViewId.FIND_PWD_INPUT_FIRST_CHOICE_TIP_ID.ordinal());
		param2.topMargin = ViewUtils.dipToPx(activity, 14.0F);
		LinearLayout layout_phonenumber = new LinearLayout(activity);
		layout_phonenumber.setLayoutParams(param2);
		layout_phonenumber.setId(ViewId.FIND_PWD_INPUT_PHONENUMBER_INPUT_ID.ordinal());
		// Zero width with weight 1 lets the EditText take the space left by the label and the 34dp
		// delete button.
		LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		inputParams.weight = 1.0F;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout_phonenumber.setOrientation(LinearLayout.HORIZONTAL);
		// Medium-density screens get the input box drawable from the separate Mdpi folder.
		if (ViewUtils.isMdpi(activity)) {
			this.resourceLoader.setDrawable(layout_phonenumber, "Mdpi/input_box_.9.png", this.themeName);
		} else {
			this.resourceLoader.setDrawable(layout_phonenumber, "input_box_.9.png", this.themeName);
		}
		layout_phonenumber.setPadding(ViewUtils.dipToPx(activity,5.0F), 0, 0, 0);
		layout_phonenumber.setGravity(Gravity.CENTER_VERTICAL);
		TextView tv_phonenumber = new TextView(activity);
		tv_phonenumber.setTextColor(Color.BLACK);
		tv_phonenumber.setText(StringResolver.getString(UiStringKey.find_pwd_input_edit_txt));
		tv_phonenumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
		layout_phonenumber.addView(tv_phonenumber, param);
		this.accountInput = new EditText(activity);
		this.accountInput.setTextColor(Color.BLACK);
		this.accountInput.setSingleLine(true);
		this.accountInput.setHintTextColor(Color.LTGRAY);
		this.accountInput.setHint(StringResolver.getString(UiStringKey.find_pwd_input_edit_hint));
		this.accountInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
		this.accountInput.setBackgroundColor(Color.TRANSPARENT);
		this.accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
		this.accountInput.setPadding(ViewUtils.dipToPx(this.activity, 10.0F), 0, 0, 0);
		// Done on the soft keyboard submits through EditorActionListener, just like the submit
		// button.
		this.accountInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		this.accountInput.setOnEditorActionListener(new EditorActionListener(this));
		this.accountInput.setOnFocusChangeListener(new AccountFocusListener(this, activity));
		layout_phonenumber.addView(this.accountInput, inputParams);
		int imagePadding = ViewUtils.dipToPx(activity, 8);
		ImageView delButton = new ImageView(activity);
		this.resourceLoader.setDrawable(delButton, "del.png", this.themeName);
		// The delete button starts hidden and is handed to the AccountTextWatcher attached below.
		delButton.setVisibility(View.GONE);
		delButton.setOnClickListener(new ClearClickListener(this));
		LinearLayout.LayoutParams delParams = new LinearLayout.LayoutParams(ViewUtils.dipToPx(activity, 34F), ViewUtils.dipToPx(activity, 34F));
		layout_phonenumber.addView(delButton, delParams);
		delButton.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
		this.accountInput.addTextChangedListener(new AccountTextWatcher(this, delButton));
		this.contentLayout.addView(layout_phonenumber);
		RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param3.addRule(RelativeLayout.BELOW, ViewId.FIND_PWD_INPUT_PHONENUMBER_INPUT_ID.ordinal());
		param3.topMargin = ViewUtils.dipToPx(activity, 16.0F);
		LinearLayout layout_checkPhonenumber = new LinearLayout(activity);
		layout_checkPhonenumber.setLayoutParams(param3);
		layout_checkPhonenumber.setOrientation(LinearLayout.HORIZONTAL);
		layout_checkPhonenumber.setGravity(Gravity.CENTER);
		layout_checkPhonenumber.setId(ViewId.FIND_PWD_INPUT_CHECK_PHONENUMBER_ID.ordinal());
		this.submitButton = new Button(activity);
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dipToPx(this.activity, 47.0F));
		this.submitButton.setLayoutParams(btnParams);
		this.submitButton.setGravity(Gravity.CENTER);
		this.submitButton.setTextColor(Color.WHITE);
		this.submitButton.setText(StringResolver.getString(UiStringKey.find_pwd_input_btn_txt));
		this.submitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
		this.submitButton.setOnClickListener(clickListener);
		this.resourceLoader.setStateDrawable(this.submitButton, "zc_btn_normal.9.png", "zc_btn_press.9.png", "zc_btn_press.9.png", this.themeName);
		layout_checkPhonenumber.addView(this.submitButton);
		this.contentLayout.addView(layout_checkPhonenumber);
		RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param4.addRule(RelativeLayout.BELOW, ViewId.FIND_PWD_INPUT_CHECK_PHONENUMBER_ID.ordinal());
		param4.topMargin = ViewUtils.dipToPx(activity, 16.0F);
		LinearLayout layout_phoneTip = new LinearLayout(activity);
		layout_phoneTip.setLayoutParams(param4);
		layout_phoneTip.setId(ViewId.FIND_PWD_INPUT_SECOND_CHOICE_ID.ordinal());
		layout_phoneTip.setGravity(Gravity.TOP);
		layout_phoneTip.setOrientation(LinearLayout.HORIZONTAL);
		ImageView t2 = new ImageView(getContext());
		this.resourceLoader.setDrawable(t2, "dot.png", this.themeName);
		t2.setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout.LayoutParams imgParam0 = new LinearLayout.LayoutParams(ViewUtils.dipToPx(getContext(), 9.0F), ViewUtils.dipToPx(getContext(), 9.0F));
		imgParam0.rightMargin = ViewUtils.dipToPx(getContext(), 8.0F);
		imgParam0.topMargin = ViewUtils.dipToPx(getContext(), 5.0F);
		t2.setLayoutParams(imgParam0);
		layout_phoneTip.addView(t2);
		this.agreementText = new TextView(activity);
		this.agreementText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		this.agreementText.setGravity(Gravity.CENTER_VERTICAL);
		this.agreementText.setTextColor(Color.BLACK);
		this.agreementText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
		SpannableString s = new SpannableString(StringResolver.getString(UiStringKey.find_pwd_input_tip2));
		// The agreement line uses a clickable span handled by AgreementClickSpan, the same span
		// type the focused hint in checkAccountState uses.
		ViewUtils.setLinkText(this.agreementText, s, new AgreementClickSpan(this), 9, 13, 8, 14);
		layout_phoneTip.addView(this.agreementText);
		layout_phoneTip.setPadding(0, 0, 0, ViewUtils.dipToPx(activity, 10.0F));
		this.contentLayout.addView(layout_phoneTip);
		// A 34dp square at the top left of the root, added last so it is drawn above
		// contentLayout.
		RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams(ViewUtils.dipToPx(activity, 34F), ViewUtils.dipToPx(activity, 34F));
		param5.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		param5.leftMargin = ViewUtils.dipToPx(activity, 12F);
		param5.topMargin = ViewUtils.dipToPx(activity, 14F);
		this.backButton = new ImageView(activity);
		this.backButton.setLayoutParams(param5);
		this.backButton.setOnClickListener(clickListener);
		int backButtonPadding = ViewUtils.dipToPx(activity, 4F);
		this.backButton.setPadding(backButtonPadding, backButtonPadding, backButtonPadding, backButtonPadding);
		this.backButton.setScaleType(ImageView.ScaleType.FIT_XY);
		this.resourceLoader.setStateDrawable(this.backButton, "reg_title_btn_back_normal.png", "reg_title_btn_back_press.png", null, this.themeName);
		addView(this.backButton);
	}
	
	// Maps a server error code to a readable message; unknown codes keep the given message.
	static String getServerErrorMessage(int code, String message) {
		// For example, 1036 returns the account-not-exist string, while any code outside these
		// seven returns the given message unchanged, even when it is null.
		switch (code) {
			case 1030:
				message = StringResolver.getString(UiStringKey.serverret_account_empty);
				break;
			case 1034:
				message = StringResolver.getString(UiStringKey.serverret_account_length);
				break;
			case 1036:
				message = StringResolver.getString(UiStringKey.serverret_account_not_exist);
				break;
			case 1090:
				message = StringResolver.getString(UiStringKey.serverret_pwd_set_toomuch_times);
				break;
			case 1350:
				message = StringResolver.getString(UiStringKey.serverret_smscode_empty);
				break;
			case 1351:
				message = StringResolver.getString(UiStringKey.serverret_smscode_wrong);
				break;
			case 1353:
				message = StringResolver.getString(UiStringKey.serverret_smscode_wrong_toomuch_times);
				break;
			default:
				break;
		}
		return message;
	}
	
	/**
	 * Relaunches the current activity class for a result with request code 102. Every extra of the
	 * dialog's own intent is copied, then function_code is set to 6, the name is added, and
	 * bind_target is passed on (-1 when the original intent lacks it).
	 */
	static void startRegister(FindPasswordInputDlg dlg, String registerName) {
		Intent registerIntent = new Intent(dlg.activity, dlg.activity.getClass());
		registerIntent.putExtras(dlg.intent.getExtras());
		registerIntent.putExtra("function_code", 6);
		registerIntent.putExtra("register_name", registerName);
		int bindTarget = dlg.intent.getIntExtra("bind_target", -1);
		Logger.debug(TAG, "bindTarget=" + bindTarget);
		registerIntent.putExtra("bind_target", bindTarget);
		dlg.activity.startActivityForResult(registerIntent, 102);
	}
	
	/**
	 * Unforced, so repeated calls with the same focus state leave the hint untouched.
	 */
	static void updateAccountState(FindPasswordInputDlg dlg, boolean isFocused) {
		dlg.checkAccountState(isFocused, false);
	}
	
	/**
	 * Tip bubble currently attached to contentLayout, or null when none is shown. hideTip removes
	 * it and resets this field, so the next showTip builds a new one.
	 */
	private View tipContainer;
	
	private void showTip(String tip) {
		// An existing bubble is reused: its TextView is found by the fixed id 10001 and only its
		// text is replaced.
		if (this.tipContainer != null) {
			((TextView) this.tipContainer.findViewById(10001)).setText(tip);
		} else {
			RelativeLayout tipLayout = new RelativeLayout(this.activity);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Placed above the input row. The negative 14dp bottom margin pulls it down so it
			// overlaps the top edge of that row.
			param.addRule(RelativeLayout.ABOVE, ViewId.FIND_PWD_INPUT_PHONENUMBER_INPUT_ID.ordinal());
			param.bottomMargin = ViewUtils.dipToPx(getContext(), -14.0F);
			this.contentLayout.addView(tipLayout, param);
			TextView textView = new TextView(this.activity);
			textView.setId(10001);
			textView.setText(tip);
			textView.setTextColor(Color.parseColor("#e46052"));
			this.resourceLoader.setDrawable(textView, "tip_bg.9.png", this.themeName);
			textView.setPadding(4, 0, 4, 0);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
			RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			tipLayout.addView(textView, textParam);
			// Stays invisible until TipPostRunnable, posted to the view's message queue, runs
			// later on the UI thread.
			textView.setVisibility(View.INVISIBLE);
			textView.post(new TipPostRunnable(this, textView));
			this.tipContainer = tipLayout;
		}
	}
	
	final void checkAccountState(boolean isFocused, boolean isForceUpdate) {
		// Proceeds only when forced or when the focus state differs from the last recorded one,
		// which it then records.
		if ((isForceUpdate) || (this.checkedState != isFocused)) {
			boolean success = false;
			this.checkedState = isFocused;
			if (isFocused) {
				String acount = this.accountInput.getText().toString();
				Logger.debug(TAG, "to check username for register +++++++ " + acount);
				// Candidates need at least 2 characters, must not be all digits and must not start
				// with 360U in any letter case. For example, 360uabc becomes 360UABC and is
				// refused, and 12345678901 is refused as digits only.
				if ((!TextUtils.isEmpty(acount)) && (acount.length() >= 2) && (!TextUtils.isDigitsOnly(acount)) && (!acount.toUpperCase(Locale.getDefault()).startsWith("360U"))) {
					String expression = "^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w{2,3}){1,3})$";
					if (Pattern.matches(expression, acount)) {
						// Anything matching the e-mail pattern passes up to 100 characters.
						success = acount.length() <= 100;
					} else {
						// Other names need at most 14 letters, digits or underscores. ab_12
						// passes, while user.name fails because of the dot.
						success = (acount.length() <= 14) && (Pattern.matches("[a-z0-9A-Z_]+", acount));
					}
				}
				// A valid account gets the hint with a clickable link; an invalid one gets the
				// plain find_pwd_input_tip1_3 text.
				if (success) {
					SpannableString s = new SpannableString(StringResolver.getString(UiStringKey.find_pwd_input_tip1_2));
					ViewUtils.setLinkText(this.tipText, s, new AgreementClickSpan(this), 12, 16, 11, 17);
				} else {
					this.tipText.setText(StringResolver.getString(UiStringKey.find_pwd_input_tip1_3));
				}
			} else {
				// Without focus the neutral hint find_pwd_input_tip1_1 is shown, whatever the
				// field contains.
				this.tipText.setText(StringResolver.getString(UiStringKey.find_pwd_input_tip1_1));
			}
		}
	}
	
	/**
	 * Safe to call with no bubble shown; it only removes and clears tipContainer when one exists.
	 */
	final void hideTip() {
		if (this.tipContainer != null) {
			this.contentLayout.removeView(this.tipContainer);
			this.tipContainer = null;
		}
	}
	
	// Validates the entered account (phone number, e-mail or user name) and starts the check task.
	static void checkAndSubmit(FindPasswordInputDlg dlg) {
		boolean valid = true;
		// When checkNetwork returns false, nothing else happens here and no tip is shown by this
		// method.
		if (ViewUtils.checkNetwork(dlg.getContext(), StringResolver.getString(UiStringKey.network_not_connected), dlg.themeName)) {
			String account = dlg.accountInput.getText().toString();
			dlg.pendingAccount = "";
			if (TextUtils.isEmpty(account)) {
				dlg.showTip(StringResolver.getString(UiStringKey.serverret_account_empty));
			} else if (account.length() >= 2 && account.length() <= 100) {
				// All-digit input must be a phone number: 12345 fails the 11-character check, and
				// an 11-digit string must also pass ViewUtils.isPhoneNumber.
				if (ViewUtils.isAllDigits(account)) {
					if (account.length() != 11) {
						dlg.showTip(StringResolver.getString(UiStringKey.serverret_account_length));
						return;
					}
					if (!ViewUtils.isPhoneNumber(account)) {
						dlg.showTip(StringResolver.getString(UiStringKey.serverret_account_format_wronge));
						return;
					}
				} else {
					Logger.debug(TAG, "to check username +++++++ " + account);
					if (TextUtils.isEmpty(account)) {
						dlg.showTip(StringResolver.getString(UiStringKey.reg_name_empty));
						valid = false;
					} else if (account.length() < 2) {
						dlg.showTip(String.format(StringResolver.getString(UiStringKey.reg_name_too_short), Integer.valueOf(minNameLength)));
						valid = false;
					} else if (Pattern.matches("^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w{2,3}){1,3})$", account)) {
						if (account.length() > 100) {
							dlg.showTip(String.format(StringResolver.getString(UiStringKey.reg_mail_too_long), Integer.valueOf(100)));
							valid = false;
						}
					} else if (account.length() > 14) {
						dlg.showTip(String.format(StringResolver.getString(UiStringKey.reg_name_too_long), Integer.valueOf(14)));
						valid = false;
					} else if (containsSpecialChar(account)) {
						dlg.showTip(StringResolver.getString(UiStringKey.reg_name_with_special));
						valid = false;
					}
					// Any failed name check has already shown its own tip, so the method stops
					// without starting the task.
					if (!valid) {
						return;
					}
				}
				// Only valid input reaches this point. The keyboard is hidden and the progress
				// overlay shown before CheckAccountTask starts. progress must have been set
				// through setManualLoginProgress, or this call throws NullPointerException.
				ViewUtils.hideSoftInput(dlg.activity);
				dlg.progress.show("\u6b63\u5728\u9a8c\u8bc1...");
				new CheckAccountTask(dlg).execute(new Void[0]);
			} else {
				dlg.showTip(StringResolver.getString(UiStringKey.serverret_account_length));
			}
		}
	}
	
	/**
	 * Returns true at the first of eight characters = % < > ' " & ^. So ab<c gives true, ab_c
	 * gives false, and an empty string gives false.
	 */
	static boolean containsSpecialChar(String userName) {
		boolean result = false;
        char[] chars = userName.toCharArray();
        char[] charsCopy;
        int j = (charsCopy = chars).length;
        for (int i = 0; i < j; i++) {
        	char aChar = charsCopy[i];
            if ((aChar == '=') || (aChar == '%') || (aChar == '<') || (aChar == '>') || (aChar == '\'') || (aChar == '"') || (aChar == '&') || (aChar == '^'))
            {
                result = true;
                break;
            }
        }
        return result;
	}
	
	// Compares the last 11 characters of the number with those of the device's own phone number.
	static boolean isLocalPhoneNumber(FindPasswordInputDlg dlg, String number) {
		boolean result = false;
		// Both numbers need at least 11 characters, and only their last 11 are compared. A
		// 14-character entry with a country prefix therefore matches a local number stored without
		// that prefix.
		if (!TextUtils.isEmpty(number) && number.length() >= 11) {
			String suffix = number.substring(number.length() - 11, number.length());
			// An empty or shorter device number from ViewUtils.getPhoneNumber leaves the result
			// false.
			String localNumber = ViewUtils.getPhoneNumber(dlg.getContext());
			if (!TextUtils.isEmpty(localNumber) && localNumber.length() >= 11) {
				result = localNumber.substring(localNumber.length() - 11, localNumber.length()).equals(suffix);
			}
		}
		return result;
	}
	
	/**
	 * Static wrapper that gives access to the private showTip, using the same bubble as local
	 * validation errors.
	 */
	static void showError(FindPasswordInputDlg dlg, String tip) {
		dlg.showTip(tip);
	}

	@Override
	public final void hide() {
		// Also hides the progress overlay, if one was set, and removes the tip bubble, so the next
		// show does not start with a stale error.
		setVisibility(View.GONE);
		if (this.progress != null) {
			this.progress.hide();
		}
		hideTip();
	}

	public final void showWithAccount(Map<?, ?> params) {
		setVisibility(View.VISIBLE);
		// Cleared first, so a null map or a missing or empty find_pwd_account leaves the field
		// blank instead of keeping the previous account.
		this.accountInput.setText("");
		if (params != null) {
			// The value under this key must be a String or absent; any other type makes the cast
			// throw ClassCastException.
			String account = (String) params.get("find_pwd_account");
			if (!TextUtils.isEmpty(account)) {
				this.accountInput.setText(account);
				int innerPos = account.length();
				// Places the cursor after the prefilled text so typing continues at the end.
				Selection.setSelection(this.accountInput.getText(), innerPos);
			}
		}
		this.accountInput.requestFocus();
	}
	
	public void setManualLoginProgress(ManualLoginProgress progress) {
		this.progress = progress;
	}

	/** The keyboard's Done in the account field: the same as the submit button. */
	static class EditorActionListener implements TextView.OnEditorActionListener {
		private final FindPasswordInputDlg dlg;

		EditorActionListener(FindPasswordInputDlg dlg) {
			this.dlg = dlg;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Other IME actions return false, so their default handling still applies.
			if (actionId != EditorInfo.IME_ACTION_DONE) {
				return false;
			}
			checkAndSubmit(dlg);
			return true;
		}
	}

	/** The account's clear button: the account and the error tip go. */
	static class ClearClickListener implements View.OnClickListener {
		private final FindPasswordInputDlg dlg;

		ClearClickListener(FindPasswordInputDlg dlg) {
			this.dlg = dlg;
		}

		@Override
		public void onClick(View v) {
			// Clearing the text also removes any error bubble, so no stale tip stays over an empty
			// field.
			dlg.accountInput.setText("");
			dlg.hideTip();
		}
	}

	/** Shows the error tip once it is laid out. */
	static class TipPostRunnable implements Runnable {
		private final TextView tip;

		TipPostRunnable(FindPasswordInputDlg dlg, TextView tip) {
			this.tip = tip;
		}

		@Override
		public void run() {
			tip.setVisibility(View.VISIBLE);
		}
	}
}
