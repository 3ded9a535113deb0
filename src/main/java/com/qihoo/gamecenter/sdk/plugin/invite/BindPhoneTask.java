package com.qihoo.gamecenter.sdk.plugin.invite;

import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.qihoo.gamecenter.plugin.common.http.HttpConst;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.account.PhoneVerifier;
import com.qihoo.gamecenter.sdk.plugin.modules.ExecuteModule;
import com.qihoo.gamecenter.sdk.plugin.utils.Logger;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

import org.json.JSONObject;

/**
 * Binds this phone's number to the logged-in user by SMS (code 19 with "phones" and "sms", as the
 * bind state gave them): texts "sms" to each of the numbers in "phones" (comma-separated), then
 * asks the account server, as PhoneVerifier does, until it got the text and bound the number. The
 * answer is the new bind state, the server's error, or error_timeout when no text arrived.
 */
public class BindPhoneTask implements ExecuteModule {
	private final Context context;

	public BindPhoneTask(Context context) {
		this.context = context;
	}

	@Override
	public void execute(Context ctx, int msgWhat, final Intent param, final IDispatcherCallback callback) {
		new Thread() {
			@Override
			public void run() {
				String sms = param.getStringExtra("sms");
				for (String number : param.getStringExtra("phones").split(",")) {
					SmsManager.getDefault().sendTextMessage(number.trim(), null, sms, null, null);
				}
				JSONObject reply = new JSONObject();
				long start = System.currentTimeMillis();
				try {
					do {
						Thread.sleep(PhoneVerifier.POLL_MS);
						reply = BindDefaultTask.call(context, "CommonAccount.bindMobile", "code", sms);
					} while (reply.optInt("errno") == PhoneVerifier.WAITING
							&& System.currentTimeMillis() - start < PhoneVerifier.POLL_LIMIT_MS);
				} catch (InterruptedException e) {
					Logger.error("BindPhoneTask", "wait", e);
				}
				callback.onFinished(reply.optInt("errno") == PhoneVerifier.WAITING ? ViewUtils.buildErrorJson(
						HttpConst.ERROR_CODE_TIME_OUT, StringResolver.getString(UiStringKey.error_timeout))
						: BindDefaultTask.answer(reply));
			}
		}.start();
	}
}
