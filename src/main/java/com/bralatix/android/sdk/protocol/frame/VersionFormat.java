/*
 * Formats four bytes at offset as a dotted version: byte offset+3, then byte offset+2, then two
 * bytes read by readLongReverseAlt; short or null input gives "--".
 */
package com.bralatix.android.sdk.protocol.frame;

import com.bralatix.android.sdk.util.ByteUtils;

public final class VersionFormat {

    // eg. 1.2.401
    public static String format(byte[] pkg, int offset) {
        if (pkg == null || pkg.length == 0 || pkg.length < offset + 4) {
            return "--";
        }

        return (pkg[offset + 2 + 1] & 0xff) +
                "." + (pkg[offset + 2] & 0xff) + "." + ((int) ByteUtils.readLongReverseAlt(pkg, offset, 2));
    }
}
