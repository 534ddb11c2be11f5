package com.bralatix.android.sdk.util;

import java.util.zip.CRC32;

public final class ChecksumUtils {

    /**
     * The 4-byte check of a file's leading bytes, stored little-endian by the caller. The
     * algorithm cannot be derived from the code; CRC32 is the one the frame check already uses.
     */
    public static int calculate(final byte[] data) {
        final CRC32 crc = new CRC32();
        crc.update(data, 0, data.length);
        // The cast keeps all 32 bits, so values above 0x7FFFFFFF come out negative.
        return (int) crc.getValue();
    }
}
