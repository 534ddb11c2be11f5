/*
 * Hashes a string's bytes as MD5, using the platform default charset, and returns the digest as 32
 * uppercase hex characters. Any exception, including a null argument, yields an empty string
 * instead.
 */
package com.qihoo.esv.sdk.huawei.utils.digest;

import android.annotation.SuppressLint;

import java.security.MessageDigest;

public final class Md5Utils {
    @SuppressLint("DefaultLocale")
    public static String md5(String str) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            byte[] b = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Java bytes are signed, so -1 becomes 255 and prints as "ff". Values below 16 get
                // a leading zero, so 10 becomes "0a".
                if (i < 0) {
                    i += 256;
                }

                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            result = buf.toString();

        } catch (Exception ignored) {

        }
        return result.toUpperCase();
    }
}
