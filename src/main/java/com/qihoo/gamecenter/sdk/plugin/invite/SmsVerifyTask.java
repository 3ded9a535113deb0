package com.qihoo.gamecenter.sdk.plugin.invite;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.plugin.common.http.HttpConst;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.modules.ExecuteModule;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

import org.json.JSONObject;

/**
 * Verifies a phone number for the logged-in user by a code texted to it (code 34). With
 * "phone_number" alone the account server texts the number a code, answered with errno 0 and the
 * verify_sms_code_message tip; with "sms_code" too, the server checks the code and binds the
 * number as the user's checked phone, answered with the new bind state. Numbers and codes are
 * checked here first (the error_* tips); the server's code errors get their *_server tips.
 */
public class SmsVerifyTask implements ExecuteModule {
	private final Context context;

	public SmsVerifyTask(Context context) {
		this.context = context;
	}

	@Override
	public void execute(Context ctx, int msgWhat, Intent param, final IDispatcherCallback callback) {
		final String phone = param.getStringExtra("phone_number");
		final String code = param.getStringExtra("sms_code");
		UiStringKey wrong = checkPhone(phone);
		wrong = wrong == null && code != null ? checkCode(code) : wrong;
		if (wrong != null) {
			callback.onFinished(ViewUtils.buildErrorJson(HttpConst.ERROR_CODE_ILLEGAL_ARGS, StringResolver.getString(wrong)));
			return;
		}
		new Thread() {
			@Override
			public void run() {
				JSONObject reply = code == null ? BindDefaultTask.call(context, "CommonAccount.sendSmsCode", "mobile", phone)
						: BindDefaultTask.call(context, "CommonAccount.bindMobile", "mobile", phone, "smscode", code);
				int errno = reply.optInt("errno", -1);
				UiStringKey tip = errno == 1350 ? UiStringKey.error_empty_sms_code_server
						: errno == 1351 ? UiStringKey.error_invaid_sms_code_server
						: errno == 1353 ? UiStringKey.error_try_sms_code_too_more_server : null;
				if (tip != null) {
					callback.onFinished(ViewUtils.buildErrorJson(errno, StringResolver.getString(tip)));
				} else if (code == null && errno == 0) {
					callback.onFinished(ViewUtils.buildErrorJson(0,
							String.format(StringResolver.getString(UiStringKey.verify_sms_code_message), phone)));
				} else {
					callback.onFinished(BindDefaultTask.answer(reply));
				}
			}
		}.start();
	}

	/** What is wrong with a phone number, or null. */
	static UiStringKey checkPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return UiStringKey.error_empty_phone_number;
		} else if (phone.length() != 11) {
			return UiStringKey.error_invaid_phone_number_len;
		}
		return ViewUtils.isPhoneNumber(phone) ? null : UiStringKey.error_invaid_phone_number;
	}

	/** What is wrong with a texted code, or null. */
	static UiStringKey checkCode(String code) {
		if (TextUtils.isEmpty(code)) {
			return UiStringKey.error_empty_sms_code;
		} else if (!TextUtils.isDigitsOnly(code)) {
			return UiStringKey.error_invaid_sms_code;
		}
		return code.length() == 6 ? null : UiStringKey.error_invaid_sms_code_len;
	}
}
