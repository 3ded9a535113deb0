/*
 * Encrypts and decrypts text with DES in ECB mode with PKCS5 padding, the cipher text as unwrapped
 * Base64 and the plain text as UTF-8. Either direction logs any failure and gives null.
 */
package com.qihoo.gamecenter.plugin.common.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES with a key agreed for one request; the cipher text travels Base64-encoded.
 */
public class EncryptUtil {

    public static String encryptStr(String data, String key) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.d("EncryptUtil", "encryptStr: " + e);
            return null;
        }
    }

    public static String decryptStr(String data, String key) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            LogUtil.d("EncryptUtil", "decryptStr: " + e);
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // Only the key's first 8 UTF-8 bytes form the DES key; a shorter key throws, so callers
        // get null.
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), 0, 8, "DES"));
        return cipher;
    }
}
