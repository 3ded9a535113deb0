package com.qihoo.gamecenter.sdk.plugin.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.qihoo.gamecenter.paysdk.plugin.utils.ViewUtil;
import com.qihoo.gamecenter.plugin.common.utils.EncryptUtil;
import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.account.LoginManager;
import com.qihoo.gamecenter.sdk.plugin.login.view.LoginCallback;

import java.util.Map;
import java.util.WeakHashMap;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The plug-in's view and device helpers. The ones it shares with the login part's ViewUtil
 * (dpToPx, md5, isPhoneNumber, isNetworkAvailable, ...) are ViewUtil's own.
 */
public class ViewUtils extends ViewUtil {
	/** One LoginManager per login flow, the flow being its view switcher. */
	private static final Map<LoginCallback, LoginManager> LOGIN_MANAGERS = new WeakHashMap<LoginCallback, LoginManager>();

	/** The flow's LoginManager: made by the flow's first call, the same one for every later call. */
	public static synchronized LoginManager createLoginManager(Context context, LoginCallback flow) {
		LoginManager manager = LOGIN_MANAGERS.get(flow);
		if (manager == null) {
			manager = new LoginManager(context);
			LOGIN_MANAGERS.put(flow, manager);
		}
		return manager;
	}

	public static int dipToPx(Context context, float dip) {
		return dpToPx(context, dip);
	}

	public static int dp(Context context, float dip) {
		return dpToPx(context, dip);
	}

	public static int dp2px(Context context, float dip) {
		return dpToPx(context, dip);
	}

	public static boolean isMdpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_MEDIUM;
	}

	/** A screen no larger than WVGA (480 pixels on its short side). */
	public static boolean isSmallScreen(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return Math.min(metrics.widthPixels, metrics.heightPixels) <= 480;
	}

	public static void hideKeyboard(Activity activity) {
		hideSoftKeyboard(activity);
	}

	public static void hideSoftInput(Activity activity) {
		hideSoftKeyboard(activity);
	}

	/** A panel with no input field came up: the keyboard of the view before it goes. */
	public static void onDialogShown(Activity activity) {
		hideSoftKeyboard(activity);
	}

	public static boolean isAllDigits(String text) {
		return isNumeric(text);
	}

	public static String getPhoneNumber(Context context) {
		return PhoneUtils.getPhoneNumber(context);
	}

	public static void showKeyboard(Activity activity, View view) {
		showSoftKeyboard(activity, view);
	}

	/** Whether a network is up; when none is, shows the tip. */
	public static boolean checkNetwork(Context context, String tip, String skinKey) {
		if (isNetworkAvailable(context)) {
			return true;
		}
		Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
		return false;
	}

	/** Whether the one-key login guide may be offered: it logs in by this phone's SIM. */
	public static boolean isGuideEnabled(Context context) {
		return isSimReady(context);
	}

	public static boolean isWapApn(Context context) {
		return Utils.isMobileWap(context);
	}

	/** Shows a text; code is the HttpConst error code the text tells of. */
	public static void showToast(Context context, int code, String text, boolean longTime) {
		Toast.makeText(context, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static String getUserAgent() {
		return getSdkVersion();
	}

	/** Whether the app's manifest declares the receiver class. */
	public static boolean isReceiverDeclared(Context context, String className) {
		try {
			ActivityInfo[] receivers = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
			if (receivers != null) {
				for (ActivityInfo receiver : receivers) {
					if (className.equals(receiver.name)) {
						return true;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("ViewUtils", "isReceiverDeclared", e);
		}
		return false;
	}

	/** Where a notification stat comes from: this app. */
	public static String getStatFrom(Context context) {
		return context.getPackageName();
	}

	/** The plug-in's log file of that name, in java.io.tmpdir: on Android, the app's cache folder. */
	public static File getLogFile(String name) {
		return new File(System.getProperty("java.io.tmpdir"), name);
	}

	/** Appends a line "time tag: msg" to the plug-in's log file of that name. */
	public static void writeLogFile(String name, String tag, String msg) {
		try (FileWriter out = new FileWriter(getLogFile(name), true)) {
			out.write(System.currentTimeMillis() + " " + tag + ": " + msg + "\n");
		} catch (IOException e) {
			Logger.error("ViewUtils", "writeLogFile", e);
		}
	}

	/**
	 * The name a user is listed under: the name of the device contact with the phone number (unless
	 * keepNick and a nick is given), else the nick, else defaultNickname with the end of the number or
	 * qid.
	 */
	public static String resolveNick(Context context, String nick, String qid, String phone, Map contacts, boolean keepNick) {
		Object contact = contacts == null || TextUtils.isEmpty(phone) ? null : contacts.get(phone);
		if (contact != null && !TextUtils.isEmpty(contact.toString()) && !(keepNick && !TextUtils.isEmpty(nick))) {
			return contact.toString();
		}
		if (!TextUtils.isEmpty(nick)) {
			return nick;
		}
		String id = TextUtils.isEmpty(phone) ? (qid == null ? "" : qid) : phone;
		return defaultNickname + id.substring(Math.max(0, id.length() - 4));
	}

	/** Puts the keys a listed user has, with their empty values, where they are missing. */
	public static void fillUserDefaults(JSONObject user) throws JSONException {
		for (String key : new String[] {"qid", "phone", "nick", "avatar"}) {
			if (!user.has(key)) {
				user.put(key, "");
			}
		}
		for (String key : new String[] {"is_friend", "is_invited", "last_invited_time"}) {
			if (!user.has(key)) {
				user.put(key, 0);
			}
		}
	}

	/** A server reply, decrypted with the key when one is given. */
	public static String decodeResponse(String body, String key) {
		return TextUtils.isEmpty(key) ? body : EncryptUtil.decryptStr(body, key);
	}

	/** The number's digits and '+', never null. */
	public static String cleanPhone(String phone) {
		return phone == null ? "" : phone.replaceAll("[^0-9+]", "");
	}

	/** The mobile number (11 digits, without +86 or 86) of a number as typed; "" when it is none. */
	public static String normalizePhone(Context context, String phone) {
		String number = cleanPhone(phone).replaceFirst("^\\+?86(?=1\\d{10}$)", "");
		return isPhoneNumber(number) ? number : "";
	}

	/** A question with the confirm button's text and a cancel button, both answered to the listener. */
	public static void showConfirmDialog(Context context, Intent intent, String title, String text, String confirm,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(text).setPositiveButton(confirm, listener)
				.setNegativeButton(StringResolver.getString(UiStringKey.cancel), listener).setCancelable(false).show();
	}
}
