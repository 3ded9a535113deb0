package com.garvotor.outsdk.pay.quickpay;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.garvotor.outsdk.data.PayConfig;
import com.garvotor.outsdk.rsa.RSA;

import org.json.JSONObject;

/**
 * The quick pay part of a pay request, RSA-encrypted for the pay server: the device, and the card
 * (a bound card's bind id, or a new card's data), the SMS code and whether to bind the card.
 */
public final class QuickPayInfo {

	/** Whether a quick pay needs an SMS code whatever its amount. */
	public static boolean isVerifyRequired(Context context) {
		return !PayConfig.isCreditReloadMulti();
	}

	/** The device alone. */
	public static String getQuickInfo(Context context) {
		return buildQuickInfo(context, null, null, null, null, null, null, false);
	}

	/** What the server weighs a payment's risk by: the device model and system. */
	public static String getRiskControl(Context context) {
		try {
			return RSA.getInstance().getEncryptChars(new JSONObject().put("model", Build.MODEL)
					.put("sdk", Build.VERSION.SDK_INT).toString());
		} catch (Exception e) {
			return null;
		}
	}

	public static String buildQuickInfo(Context context, String bindId, String cardNo, String validDate, String cvv,
			String phone, String sms, boolean bind) {
		try {
			JSONObject info = new JSONObject().put("device_id",
					Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
			info.putOpt("bind_id", bindId).putOpt("card_no", cardNo).putOpt("valid_date", validDate)
					.putOpt("cvv", cvv).putOpt("phone", phone).putOpt("sms", sms).put("bind", bind ? 1 : 0);
			return RSA.getInstance().getEncryptChars(info.toString());
		} catch (Exception e) {
			return null;
		}
	}
}
