package com.qihoo.gamecenter.plugin.common.account;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;

/**
 * The account centre on this device: the version of the app store that carries its service, and
 * whether the service an intent names is that package's, signed with the expected key.
 */
public class AccountUtils {
	/** The app store's version code; 0 when it is not installed. */
	public static int getAppStoreAccountServiceVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo("com.qihoo.appstore", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * True when the intent resolves to a service of the package, and one of the package's signing
	 * certificates has a public key whose MD5 (hex) is md5.
	 */
	public static boolean foundLegalPublicKey(Context context, Intent intent, String packageName, String md5) {
		PackageManager pm = context.getPackageManager();
		for (ResolveInfo info : pm.queryIntentServices(intent, 0)) {
			if (!packageName.equals(info.serviceInfo.packageName)) {
				continue;
			}
			try {
				for (Signature signature : pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures) {
					byte[] key = CertificateFactory.getInstance("X.509")
							.generateCertificate(new ByteArrayInputStream(signature.toByteArray())).getPublicKey().getEncoded();
					if (md5.equalsIgnoreCase(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(key))))) {
						return true;
					}
				}
			} catch (Exception e) {
				// no such package, or a signature that is no certificate
				return false;
			}
		}
		return false;
	}
}
