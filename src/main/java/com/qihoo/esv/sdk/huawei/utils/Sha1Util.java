/*
 * Computes the lowercase hexadecimal SHA-1 digest of a string, 40 characters long.
 */
package com.qihoo.esv.sdk.huawei.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Sha1Util {

    public static String sha1(String str) {
        MessageDigest messageDigest;
        String encodeStr = "";
        byte[] byteDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
            // getBytes with no argument uses the platform default charset, so non-ASCII input
            // hashes according to that charset.
            messageDigest.update(str.getBytes());
            byteDigest = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < byteDigest.length; i++) {
            String shaHex = Integer.toHexString(byteDigest[i] & 0xFF);
            // Single-digit values are padded with a zero so each byte takes two characters, e.g. 5
            // becomes "05".
            if (shaHex.length() == 1) {
                encodeStr = encodeStr + "0" + shaHex;
            } else {
                encodeStr += shaHex;
            }
        }
        return encodeStr;
    }
}
