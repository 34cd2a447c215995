package com.cyrivel.utils;

/**
 * 字节数组转十六进制字符串
 */
public class Byte2Hex {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    // 每个字节两位小写十六进制，如 {0x01, (byte) 0xab} 为 "01ab"
    public static String byte2Hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
        }
        return sb.toString();
    }
}
