/*
 * Sends a code request built from the data getter and signed with the app's key. A successful
 * reply marks the code live and starts a 60-second countdown on the request button; a failed reply
 * re-enables the button and shows an error tip. expired, together with a code of at least four
 * characters, decides isVerifyReady, and expire or stopTimer put the button back in its resend
 * state. Either reply ends by calling inputCallback so the host can re-check its input.
 */
package com.garvotor.outsdk.pay.component;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.plugin.common.task.HttpAsyncTask;
import com.qihoo.gamecenter.plugin.common.utils.Utils;

import java.util.Map;

import org.json.JSONObject;

/**
 * The SMS code step of a quick pay: asks the pay server to text a code to the card's phone, counts
 * 60 seconds down before another may be asked, and takes the code the user types. An expired
 * code is not ready; a new one must be asked.
 */
public class PaySMSVerifyBox extends APayWidget {

	/** What the code request needs: user_id, amount and quick_info. */
	public interface VerifyDataGetter {
		Map<String, String> getVerifyParams();
	}

	private TextView tipsView;
	private EditText codeField;
	private Button requestButton;
	private VerifyDataGetter dataGetter;
	private CountDownTimer timer;
	/**
	 * Starts true, so no code counts as ready before the first successful request.
	 */
	private boolean expired = true;

	public PaySMSVerifyBox(Context context) {
		super(context);
	}

	@Override
	public void buildLayout(int mode) {
		LinearLayout form = addForm();
		tipsView = new TextView(getContext());
		form.addView(tipsView);
		codeField = addField(form, mode, "\u6821\u9a8c\u7801", "\u77ed\u4fe1\u6821\u9a8c\u7801", InputType.TYPE_CLASS_NUMBER);
		requestButton = new Button(getContext());
		requestButton.setText("\u83b7\u53d6\u6821\u9a8c\u7801");
		requestButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Casts the view's context, so the box must be created with an Activity.
				requestVerifyCode((Activity) getContext());
			}
		});
		form.addView(requestButton);
	}

	public void setVerifyDataGetter(VerifyDataGetter getter) {
		this.dataGetter = getter;
	}

	public String getVerify() {
		return textOf(codeField).trim();
	}

	public void setVerify(String code) {
		codeField.setText(code);
	}

	/** Ready for a new dialog: no tips, the field focused. */
	public void prepare() {
		setVerifyTips("", 0);
		codeField.requestFocus();
	}

	public void setVerifyTips(String tips, int color) {
		tipsView.setText(tips);
		tipsView.setTextColor(color);
		tipsView.setVisibility(tips == null || tips.length() == 0 ? GONE : VISIBLE);
	}

	public boolean isVerifyReady() {
		// For example, "1234" typed after a successful request is ready. After expire it is not,
		// since expire clears the field and sets expired.
		return !expired && getVerify().length() >= 4;
	}

	/** The code sent last can no longer pay. */
	public void expire() {
		expired = true;
		stopTimer();
		setVerify("");
	}

	public void stopTimer() {
		if (timer != null) {
			// Cancelling and dropping the timer keeps any later onTick or onFinish from touching
			// the button.
			timer.cancel();
			timer = null;
		}
		requestButton.setEnabled(true);
		requestButton.setText("\u91cd\u65b0\u83b7\u53d6");
	}

	public void requestVerifyCode(Activity activity) {
		// Any running countdown is stopped first. The button stays disabled until the reply
		// arrives, so a second request cannot start meanwhile.
		stopTimer();
		requestButton.setEnabled(false);
		// The getter's map is changed in place: app_key and the signature are added to it.
		final Map<String, String> ps = dataGetter.getVerifyParams();
		ps.put("app_key", Utils.getAppKey(activity));
		Utils.getSignedParams(ps, Utils.getPrivateKey(activity));
		new HttpAsyncTask(activity, new HttpAsyncTask.HttpListener() {
			@Override
			public void onResult(Object result) {
				JSONObject reply = (JSONObject) result;
				if (reply != null && reply.optInt("error_code", -1) == 0) {
					// expired is cleared only here; the countdown finishing does not set it back.
					expired = false;
					startTimer();
				} else {
					requestButton.setEnabled(true);
					// A null reply shows the fixed failure text. Otherwise the tip is the server's
					// error field, which optString returns as an empty string when absent, and an
					// empty tip is hidden.
					setVerifyTips(reply == null ? "\u6821\u9a8c\u7801\u53d1\u9001\u5931\u8d25" : reply.optString("error"), 0xffff5d4a);
				}
				if (inputCallback != null) {
					inputCallback.onInputChanged();
				}
			}
		}, true) {
			@Override
			protected Object getHttpResp(JSONObject json) {
				return json;
			}

			@Override
			protected String getGetUrl(Context context, String... params) {
				return null;
			}

			@Override
			protected Map getPostParams(Context context, String... params) {
				return ps;
			}

			@Override
			protected String getPostUrl() {
				return "https://openapi.360.cn/quickpay/send_sms.json";
			}
		}.execute();
	}

	private void startTimer() {
		timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long left) {
				// left is in milliseconds; the first tick, just under 60000, shows 59 by integer
				// division.
				requestButton.setText("\u91cd\u65b0\u83b7\u53d6(" + left / 1000 + ")");
			}

			@Override
			public void onFinish() {
				timer = null;
				requestButton.setEnabled(true);
				requestButton.setText("\u91cd\u65b0\u83b7\u53d6");
			}
		}.start();
	}
}
