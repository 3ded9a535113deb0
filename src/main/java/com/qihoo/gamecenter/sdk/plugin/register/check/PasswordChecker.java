package com.qihoo.gamecenter.sdk.plugin.register.check;

import com.qihoo.gamecenter.paysdk.plugin.utils.ViewUtil;
import com.qihoo.gamecenter.sdk.plugin.register.utils.RegisterUtils;

/**
 * The password rule of registration (RegisterName): a password is weak when it is a simple one
 * (a run of digits, a common password) or one of the known weak passwords.
 */
public class PasswordChecker {
	public static boolean isWeak(String pwd) {
		return RegisterUtils.isSimplePassword(pwd) || ViewUtil.isWeakPassword(pwd);
	}
}
