package com.cyrivel.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class MD5 {

    // UTF-8字节的MD5，32位小写十六进制
    public static String toMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return Byte2Hex.byte2Hex(digest.digest(text.getBytes(Charset.forName("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
