/*
 * Builds the phone tab's form top to bottom: tips, a 47dp password row, the agreement link, the
 * red tip line and the register button. register validates the input and shows at most one tip. It
 * then runs layout.sendSmsAndPoll on a background thread, and onResult turns the reply's
 * regist_errno into either the hand-back or a tip. listener is set from outside and must be
 * present before anything is sent. reset empties the password and the tip.
 */
package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.register.utils.RegisterUtils;
import com.qihoo.gamecenter.sdk.plugin.register.view.RegisterPage;
import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The phone tab: the user picks a password, this phone texts it (as an MD5) with a random code to
 * the registration number, and the screen waits for the server to register the number. The new
 * account (the number, the password) goes back to the login; a number already registered, or no
 * answer, shows as the tip.
 */
final class RegisterSMS extends LinearLayout implements RegisterPage {
	/**
	 * Package-visible and assigned by the owner. While it is null, register stops after writing
	 * the tip, before any progress shows.
	 */
	OperationListener listener;
	private final RegisterMainLayout layout;
	private final Activity activity;
	final EditText pwdEdit;
	private final TextView tipView;

	RegisterSMS(Activity activity, String sdkVer, RegisterMainLayout layout) {
		super(activity);
		this.activity = activity;
		this.layout = layout;
		setOrientation(VERTICAL);
		int p = ViewUtils.dpToPx(activity, 16.0F);
		setPadding(p, p, p, 0);
		ResourceLoader resourceLoader = ResourceLoader.getInstance(activity);
		TextView tips = new TextView(activity);
		tips.setText(StringResolver.getString(UiStringKey.reg_phone_tips1));
		tips.setTextColor(Color.GRAY);
		tips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
		addView(tips);
		LinearLayout pwdRow = new LinearLayout(activity);
		pwdRow.setGravity(Gravity.CENTER_VERTICAL);
		resourceLoader.setBackground(pwdRow, "input_box_.9.png", sdkVer);
		// The password row and the register button share these params, so both are 47dp tall with
		// 5dp above and below.
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(activity, 47.0F));
		rowParams.setMargins(0, ViewUtils.dpToPx(activity, 5.0F), 0, ViewUtils.dpToPx(activity, 5.0F));
		addView(pwdRow, rowParams);
		TextView pwdLabel = new TextView(activity);
		pwdLabel.setText(StringResolver.getString(UiStringKey.reg_phone_pwd));
		pwdLabel.setTextColor(Color.BLACK);
		pwdLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
		pwdRow.addView(pwdLabel);
		pwdEdit = new EditText(activity);
		// The hint fills in 6 and 20: 20 matches the LengthFilter, and 6 is the shortest length
		// register accepts.
		pwdEdit.setHint(String.format(StringResolver.getString(UiStringKey.reg_pwd_hint), 6, 20));
		pwdEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
		pwdEdit.setBackgroundColor(Color.TRANSPARENT);
		pwdEdit.setSingleLine();
		pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Input stops at 20 characters, so register only has to check the lower bound.
		pwdEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		pwdRow.addView(pwdEdit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
		TextView contract = new TextView(activity);
		contract.setText(StringResolver.getString(UiStringKey.reg_user_contract));
		contract.setTextColor(Color.parseColor("#b8680c"));
		contract.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
		contract.setOnClickListener(new ProtocolLinkClickListener(this));
		addView(contract);
		// Starts empty. register writes null here when every check passes, which clears an earlier
		// tip.
		tipView = new TextView(activity);
		tipView.setTextColor(Color.parseColor("#e46052"));
		tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
		addView(tipView);
		Button registBtn = new Button(activity);
		registBtn.setText(StringResolver.getString(UiStringKey.reg_btn));
		registBtn.setTextColor(Color.WHITE);
		resourceLoader.setButtonBackground(registBtn, "zc_btn_normal.9.png", "zc_btn_press.9.png", null, sdkVer);
		registBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
		addView(registBtn, rowParams);
	}

	void register() {
		final String password = pwdEdit.getText().toString();
		String tip = null;
		// Checks run in order and only the first failure's tip shows: SIM first, then empty, then
		// shorter than 6 (for example "abc12", length 5, gets the too-short tip filled with 6),
		// then weak.
		if (!ViewUtils.isSimReady(activity)) {
			tip = StringResolver.getString(UiStringKey.reg_phone_no_sim);
		} else if (TextUtils.isEmpty(password)) {
			tip = StringResolver.getString(UiStringKey.reg_pwd_empty);
		} else if (password.length() < 6) {
			tip = String.format(StringResolver.getString(UiStringKey.reg_pwd_too_short), 6);
		} else if (RegisterUtils.isWeak(password)) {
			tip = StringResolver.getString(UiStringKey.reg_pwd_poor);
		}
		tipView.setText(tip);
		if (tip != null || listener == null) {
			return;
		}
		// The progress is shown before the task starts; onPostExecute hides it whatever the
		// outcome.
		listener.onAction("to_show_progress", StringResolver.getString(UiStringKey.reg_account_process));
		new AsyncTask<Void, Void, Map>() {
			@Override
			protected Map doInBackground(Void... params) {
				// Each attempt gets a fresh code. The call blocks this background thread until the
				// layout returns its map.
				return layout.sendSmsAndPoll(password, RegisterUtils.generateRandomCode());
			}

			@Override
			protected void onPostExecute(Map result) {
				// The progress is hidden before the result is read, so it is gone even when
				// onResult ends in the catch.
				layout.hideProgress(false);
				onResult(result);
			}
		}.execute();
	}

	void onResult(Map result) {
		try {
			// A null map, a missing or non-JSON "result", or a missing regist_errno all throw here
			// and end in the network-error tip.
			JSONObject ret = new JSONObject((String) result.get("result"));
			int errno = ret.getInt("regist_errno");
			if (errno == 0) {
				List<String> values = new ArrayList<String>();
				values.add(ret.getString("mobile_phone_number"));
				values.add(ret.getString("mobile_password"));
				// The list is ordered as the number, the password, then the constant "2".
				values.add("2");
				listener.onAction("to_start_game", values);
				return;
			}
			// errno 1037 gives the number-in-use tip; every other nonzero errno gives the
			// network-error tip.
			tipView.setText(StringResolver.getString(errno == 1037 ? UiStringKey.reg_phone_inuse : UiStringKey.reg_network_error));
		} catch (Exception e) {
			tipView.setText(StringResolver.getString(UiStringKey.reg_network_error));
		}
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void reset() {
		// RegisterTabView calls this when the user leaves this tab, so a typed password doesn't
		// survive a tab switch.
		pwdEdit.setText("");
		tipView.setText("");
	}
}
