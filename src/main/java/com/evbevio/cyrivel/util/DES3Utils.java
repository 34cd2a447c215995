package com.evbevio.cyrivel.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES for the password sent at login, registration and password or phone change. The
 * key is built from the account's phone number, so the server, which knows the phone, can
 * decrypt it.
 */
public class DES3Utils {

    private static final String ALGORITHM = "DESede";
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";
    private static final int KEY_LENGTH = 24;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * The 24-character key: the phone number, padded with '0' or cut to 24 characters.
     */
    public static String build3DesKey(String phone) {
        StringBuilder key = new StringBuilder(phone == null ? "" : phone);
        while (key.length() < KEY_LENGTH) {
            key.append('0');
        }
        return key.substring(0, KEY_LENGTH);
    }

    /**
     * Encrypts src with the key (DESede, ECB, PKCS5 padding) and returns it as Base64 without
     * line breaks.
     */
    public static String encryptMode(String src, String key) {
        try {
            SecretKey secretKey = new SecretKeySpec(key.getBytes(UTF_8), ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            return Base64.encodeToString(cipher.doFinal(src.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("3DES not available", e);
        }
    }
}
