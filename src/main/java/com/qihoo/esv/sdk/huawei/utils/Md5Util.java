/*
 * Computes the lowercase hexadecimal MD5 digest of a string's UTF-8 bytes, 32 characters long.
 */
package com.qihoo.esv.sdk.huawei.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {

    public static String md5(String s) {
        try {
            // Fixing UTF-8 keeps the hash independent of the device's default charset.
            return Md5Util.digestToHex(s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String digestToHex(byte[] in) {
        byte[] digest;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest(in);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        }

        StringBuilder b = new StringBuilder(digest.length * 2);
        for (byte digestByte : digest) {
            int c = digestByte & 0xFF;
            // Each byte becomes exactly two hex digits; values below 16 get a leading zero, e.g.
            // 0x0a becomes "0a" rather than "a".
            if (c < 16) {
                b.append("0");
            }

            b.append(Integer.toHexString(c));
        }

        return b.toString();
    }

}
