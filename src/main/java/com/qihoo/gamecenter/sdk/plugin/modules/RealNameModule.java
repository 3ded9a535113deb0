/*
 * Builds a vertical form in the container activity and checks the entered name and ID number
 * locally. It then submits them to the game-centre server from a worker thread. run() must come
 * first, because it sets the shared view fields that submit() and onReply() use. A failed check or
 * a server error writes its text into the tip line. Only a reply with errno 0 answers the host
 * with the raw reply and finishes the container.
 */
package com.qihoo.gamecenter.sdk.plugin.modules;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.invite.GameCenterTask;

import org.json.JSONObject;

/**
 * The real-name registration form: the user's name and ID card number, checked, then submitted
 * to the game-centre server. The server's acceptance is answered to the host and closes the form;
 * anything wrong shows under the fields.
 */
public class RealNameModule implements ActivityModule {
	/**
	 * These fields are set by run() and read later on the UI thread by submit() and onReply().
	 */
	Activity activity;
	EditText nameEdit;
	EditText idNumberEdit;
	TextView tipView;
	Button submitButton;

	@Override
	public void run(ActivityControlInterface target, int msgWhat, Intent param) {
		activity = (Activity) target;
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = Utils.dip2px(activity, 15);
		layout.setPadding(padding, padding, padding, padding);
		addText(layout, UiStringKey.real_name_reg_logo_tip, 18, 0xff474747);
		addText(layout, UiStringKey.real_name_reg_tip, 14, 0xff666666);
		addText(layout, UiStringKey.real_name_reg_name_tip, 14, 0xff474747);
		nameEdit = addEdit(layout, UiStringKey.real_name_reg_name_hint);
		addText(layout, UiStringKey.real_name_reg_id_number_tip, 14, 0xff474747);
		idNumberEdit = addEdit(layout, UiStringKey.real_name_reg_id_number_hint);
		// An empty line below the fields; it is later filled with check errors, progress text or
		// the server's errmsg.
		tipView = addText(layout, null, 14, 0xffe04040);
		submitButton = new Button(activity);
		submitButton.setText(StringResolver.getString(UiStringKey.real_name_reg_btn));
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		layout.addView(submitButton);
		activity.setContentView(layout);
	}

	/**
	 * A null key gives an empty text view, and each text gets 8 dip of top padding.
	 */
	private TextView addText(LinearLayout layout, UiStringKey key, float size, int color) {
		TextView text = new TextView(activity);
		text.setText(key == null ? "" : StringResolver.getString(key));
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(activity, size));
		text.setTextColor(color);
		text.setPadding(0, Utils.dip2px(activity, 8), 0, 0);
		layout.addView(text);
		return text;
	}

	private EditText addEdit(LinearLayout layout, UiStringKey hint) {
		EditText edit = new EditText(activity);
		edit.setHint(StringResolver.getString(hint));
		edit.setSingleLine(true);
		edit.setInputType(InputType.TYPE_CLASS_TEXT);
		layout.addView(edit);
		return edit;
	}

	void submit() {
		// Both values are trimmed before they are checked and sent, so surrounding spaces never
		// cause a rejection.
		final String name = nameEdit.getText().toString().trim();
		final String idNumber = idNumberEdit.getText().toString().trim();
		UiStringKey wrong = check(name, idNumber);
		if (wrong != null) {
			tipView.setText(StringResolver.getString(wrong));
			return;
		}
		tipView.setText(StringResolver.getString(UiStringKey.real_name_reg_account_process));
		// Disabled so a second tap cannot send a second request; onReply() re-enables it only on
		// failure.
		submitButton.setEnabled(false);
		new Thread() {
			@Override
			public void run() {
				final String reply = GameCenterTask.request(activity, "/realname/submit", "name", name, "id_number",
						idNumber);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onReply(reply);
					}
				});
			}
		}.start();
	}

	/**
	 * If the reply fails to parse, json stays empty, errno falls back to -1, and the reply is
	 * treated as a failure.
	 */
	void onReply(String reply) {
		JSONObject json = new JSONObject();
		try {
			json = new JSONObject(reply);
		} catch (Exception e) {
			// request() always answers JSON
		}
		if (json.optInt("errno", -1) == 0) {
			((ActivityInitInterface) activity).execCallback(reply);
			activity.finish();
		} else {
			// When errmsg is missing, optString gives an empty string, which clears the tip line.
			tipView.setText(json.optString("errmsg"));
			submitButton.setEnabled(true);
		}
	}

	/**
	 * What is wrong with a name (2 to 15 Chinese characters, "·" between parts) and an ID card
	 * number (15 digits, or 17 and a check digit or X that fits them), or null when both are right.
	 */
	static UiStringKey check(String name, String idNumber) {
		// The checks run in order, so a bad name is reported even when the number is also bad.
		if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
			return UiStringKey.real_name_reg_name_input_right_name;
		} else if (!idNumber.matches("\\d{15}|\\d{17}[\\dXx]")) {
			return UiStringKey.real_name_reg_id_number_input_right_number;
		} else if (idNumber.length() == 18) {
			// The 17 weighted digits sum to at most 9·10·17, so the int cannot overflow.
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				// the weight of the digit i places from the left is 2^(17-i) mod 11
				sum += (idNumber.charAt(i) - '0') * ((1 << (17 - i)) % 11);
			}
			// For example, the first weight is 2^17 mod 11 = 7 and the last is 2. sum % 11 picks
			// the required character from the table, so a remainder of 2 requires 'X', which is
			// accepted in either case.
			if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(idNumber.charAt(17))) {
				return UiStringKey.real_name_reg_id_number_invalid;
			}
		}
		return null;
	}
}
