package com.garvotor.outsdk.rsa;

import android.util.Base64;

import com.garvotor.outsdk.log.Logger;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts what only the pay server may read (card data, login cookies, request keys) with the
 * server's RSA public key: PKCS#1 blocks of at most 245 bytes, joined and Base64-encoded.
 */
public final class RSA {
	private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA6PNA1jOjuz/KkaSi6WJ3xd+aU7owCTunD45j5qDB+DlF/YmgOkET7JB1bgv0M2RH1L2wrirpQgGUNFADm9wk9qbdP+XoNxRZpS3TFVID1rlO18cA7IlAA002/1V6t6hO/agXoobzALzj9j+YGpa8WbNWJLIBX4cxpdurE2Ts4cOZ62wwaoJZiSbTUUR4AGhXSbzm+gOKvd+qepdGhi2evu0XuXM1NgWATLrt2SyzJBGc/JMlY2TD9mmwtom+WHuv0NPqo1IuPxjX66xpVaTRo7vMedkNlNBItHNkks0NzS/X7Swufl3ZoNvurvqCPTn70klph0UQAWRyRcvs+e/06wIDAQAB";
	private static final RSA INSTANCE = new RSA();

	public static RSA getInstance() {
		return INSTANCE;
	}

	/** null for null text. */
	public String getEncryptChars(String text) {
		if (text == null) {
			return null;
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] data = text.getBytes("UTF-8");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i < data.length || i == 0; i += 245) {
				out.write(cipher.doFinal(data, i, Math.min(245, data.length - i)));
			}
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			Logger.error("RSA", "encrypt: " + e);
			return null;
		}
	}
}
