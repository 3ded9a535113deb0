/*
 * Helpers for registration: checks on typed account names and passwords, and builders for the
 * name-register, SMS-code-register and password-change URLs. Each builder hashes the passwords
 * with MD5, then URL-encodes and lowercases them. The register builders also add a device id from
 * getMid. Each builder hands its parameters and the token to UrlBuilder, and returns null if
 * encoding fails.
 */
package com.qihoo.gamecenter.sdk.plugin.register.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.plugin.utils.Logger;
import com.qihoo.gamecenter.sdk.plugin.utils.UrlBuilder;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class RegisterUtils {
	/**
	 * True only for chars from 19968 to 40869 inclusive. Characters outside the Basic Multilingual
	 * Plane arrive as surrogate chars above this range and never match.
	 */
	public static boolean isChineseChar(char notation) {
		// Basic Block
		return notation >= 19968 && notation <= 40869;
	}

	/**
	 * @Description: 判断字符串中是否包含中文
	 */
	public static boolean containsChinese(String account) {

		boolean result = false;
		// Null, empty and all-whitespace strings return false at once.
		if (account == null || "".equals(account.trim())) {
			return result;
		}
		for (int i = 0; i < account.length(); i++) {
			char c = account.charAt(i);
			if (isChineseChar(c)) {
				return true;
			}
		}
		return result;
	}

	/**
	 * @Description: 将 Editable 从第一个”多字节字符“起到末尾的字符删掉，如果没有出现”多字节字符“，则返回 null
	 */
	public static Editable truncateAtNonAscii(Editable curEditable) {

		int index = -1;
		if (!TextUtils.isEmpty(curEditable)) {
			char[] rawChars = curEditable.toString().toCharArray();
			for (int i = 0; i < rawChars.length; i++) {
				if (rawChars[i] / 128 != 0) {
					index = i;
					break;
				}
			}
		}
		return index != -1 ? curEditable.delete(index, curEditable.length()) : null;
	}

	/**
	 * @Description: 判断密码不能过于简单，如连续数字,简单字母(如果要扩充，规则是直接在检测字符串里添加就可以了！)
	 */
	public static boolean isSimplePassword(String pwd) {

		char[] charPwd = pwd.toCharArray();
		boolean sequence = true;
		int preInt = Character.getNumericValue(charPwd[0]);
		int curInt = Character.getNumericValue(charPwd[1]);
		int deviation = 0;
		if (preInt >= 0 && curInt >= 0) {
			int prePreInt = preInt;
			preInt = curInt;
			deviation = prePreInt - preInt;
			int pwdLen = charPwd.length;
			for (int i = 1; i < pwdLen - 1; i++) {
				curInt = Character.getNumericValue(charPwd[i + 1]);
				if (preInt - curInt != deviation) {
					sequence = false;
					break;
				}
				preInt = curInt;
			}
		} else {
			sequence = false; // 开头不是数字，不算连续
		}

		boolean flag = sequence;

		if (!flag) { // 不是连续数字，检查常用密码
			String chkstr = "asdasd,asdfgh,asdfghjkl,Iloveyou,qwerty,Password,Passwd,Woaini,Wodemima,Woaiwojia,zxcvbn,tamade,nimade,123abc,0123456, 0123456789,100200,102030,121212,111222,115415,123000,123123,123789,12301230,123321,123456,1234560,123465,1234567,12345678,123456789,1234567890,123123123,1314520,1314521,147258369,147852369,159357,168168,201314,211314,321321,456456,4655321,521521,5201314,520520,741852,741852963,7758258,7758521,654321,852963,987654,963852741,000000,11111111111111,112233,666666,888888,abcdef,abcabc,abc123,a1b2c3,aaa111,123qwe,qweasd,admin,password,p@ssword,passwd,iloveyou,1qaz2wsx,qwertyuiop,qq123456,1q2w3e4r,123456abc,abc123456,qazwsxedc,1q2w3e4r5t";
			// The pattern splits on a comma and an optional following space, so an entry written
			// after ", " is matched without the space.
			flag = Arrays.asList(chkstr.split(", ?")).contains(pwd);
		}

		return flag;
	}

	/**
	 * @Description: 密码过于简单：连续数字或常用密码
	 */
	public static boolean isWeak(String pwd) {
		// A password is weak if either this class's check or ViewUtils.isWeakPassword says so.
		return isSimplePassword(pwd) || ViewUtils.isWeakPassword(pwd);
	}

	public static String getRegisterUrl(Context mContext, String account, String password, String typedCode, String captchaKey, String token) {
		String url = null;

		// pwd encode
		String pwdEncode = ViewUtils.md5(password);
		try {
			pwdEncode = URLEncoder.encode(pwdEncode, "UTF-8");
			pwdEncode = pwdEncode.toLowerCase();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return url;
		}

		String accountType = "4";
		if (Pattern.matches("^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w{2,3}){1,3})$", account)) {
			accountType = "1";
		}

		Map<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("account", account);
		urlParams.put("type", accountType);
		urlParams.put("password", pwdEncode);
		urlParams.put("pwdmethod", "1");
		urlParams.put("fields", "qid,username,loginemail");
		urlParams.put("head_type", "m");
		String mid = getMid(mContext);
		urlParams.put("mid", mid);
		urlParams.put("sc", captchaKey);
		urlParams.put("uc", typedCode);
		urlParams.put("method", "CommonAccount.register");
		Logger.debug("RegisterUtils", "getRegisterUrl params = " + urlParams.keySet());
		url = UrlBuilder.buildUrl(mContext, urlParams, token);
		Logger.debug("RegisterUtils", "getRegisterUrl url = " + url);
		return url;
	}

	public static String getRegisterWithSmsCodeUrl(Context mContext, String account, String password, String smsCode, String token) {
		String registerWithSmsCodeUrl = null;

		String accountType = "2";

		// encode password
		String pwd = ViewUtils.md5(password);
		try {
			pwd = URLEncoder.encode(pwd, "UTF-8");
			pwd = pwd.toLowerCase();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return registerWithSmsCodeUrl;
		}
		Map<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("account", account);
		urlParams.put("type", accountType);
		urlParams.put("password", pwd);
		urlParams.put("pwdmethod", "1");
		urlParams.put("fields", "qid,username,loginemail");
		urlParams.put("head_type", "m");
		//生成mid
		String mid = getMid(mContext);
		urlParams.put("mid", mid);
		urlParams.put("smscode", smsCode);
		urlParams.put("method", "CommonAccount.register");
		Logger.debug("RegisterUtils", "getRegisterWithSmsCodeUrl params = " + urlParams.keySet());
		registerWithSmsCodeUrl = UrlBuilder.buildUrl(mContext, urlParams, token);
		Logger.debug("RegisterUtils", "getRegisterWithSmsCodeUrl url = " + registerWithSmsCodeUrl);
		return registerWithSmsCodeUrl;
	}

	/**
	 * Each password is hashed and encoded separately, and a failure on either returns null.
	 */
	public static String getModifyPwdUrl(Context mContext, String account, String oldpwd, String newpwd, String token) {
		String modifyPwdUrl = null;

		String accountType = "2";
		// oldpwd
		String oldpwdEncode = ViewUtils.md5(oldpwd);
		try {
			oldpwdEncode = URLEncoder.encode(oldpwdEncode, "UTF-8");
			oldpwdEncode = oldpwdEncode.toLowerCase();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return modifyPwdUrl;
		}
		// new pwd encode
		String newpwdeEncode = ViewUtils.md5(newpwd);
		try {
			newpwdeEncode = URLEncoder.encode(newpwdeEncode, "UTF-8");
			newpwdeEncode = newpwdeEncode.toLowerCase();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return modifyPwdUrl;
		}
		Map<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("account", account);
		urlParams.put("type", accountType);
		urlParams.put("oldpwd", oldpwdEncode);
		urlParams.put("newpwd", newpwdeEncode);
		urlParams.put("method", "CommonAccount.modifyAccountPwd");
		Logger.debug("RegisterUtils", "getModifyPwdUrl params = " + urlParams.keySet());
		modifyPwdUrl = UrlBuilder.buildUrl(mContext, urlParams, token);
		Logger.debug("RegisterUtils", "getModifyPwdUrl url = " + modifyPwdUrl);
		return modifyPwdUrl;
	}

	/**
	 * Takes the MD5 of the device ID plus the OS release, then URL-encodes and lowercases it. With
	 * no device ID, "none imei" stands in. If encoding fails, the unhashed concatenation is
	 * returned.
	 */
	public static String getMid(Context context) {
		String mid = "";

		// imei
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		if (imei == null) {
			imei = "none imei";
		}
		// os version
		String osVersion = Build.VERSION.RELEASE;

		String preMid = imei + osVersion;
		try {
			mid = ViewUtils.md5(preMid);
			mid = URLEncoder.encode(mid, "UTF-8").toLowerCase();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			mid = preMid;
		}

		return mid;
	}

	/**
	 * Ten independent SecureRandom digits, so the code is always exactly 10 characters and may
	 * start with 0.
	 */
	public static String generateRandomCode() {
		// 随机生成验证码rcode
		SecureRandom random = new SecureRandom();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 10; i++) {
			int randInt = random.nextInt(10);
			sb.append(randInt);
		}
		String randCode = sb.toString();
		Logger.debug("RegisterUtils", "rcode generated");
		return randCode;
	}
}
