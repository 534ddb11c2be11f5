/*
 * Reads a file's bytes up to a length cap, turns a checksum of those bytes into four bytes, and
 * overwrites a file with a string. Errors are printed and answered with an empty array or false
 * rather than thrown.
 */
package com.bralatix.android.sdk.util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {

    public static byte[] readBytes(final File file, final int maxLen) {
        // A null, missing or unreadable file returns an empty array, the same result as an empty
        // file.
        if ((file == null) || !file.exists() || !file.canRead()) {
            return new byte[0];
        }
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            fis = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            final byte[] buffer = new byte[1024];
            byte[] result;
            int read;
            // The cap is checked only between 1024-byte reads, so the result can exceed maxLen.
            // With maxLen 1500 and a 3000-byte file, two reads give 2048 bytes; a maxLen of 0 or
            // less reads nothing.
            while (bos.size() < maxLen) {
                read = fis.read(buffer);
                if (read == -1) {
                    break;
                }
                bos.write(buffer, 0, read);
            }
            result = bos.toByteArray();
            return result;
        } catch (final IOException e) {
            e.printStackTrace();
            return new byte[0];
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static byte[] readIntFromFile(final File file, final int maxLen) {
        final byte[] result = readBytes(file, maxLen);
        // The int from ChecksumUtils.calculate is stored little-endian: 0x01020304 becomes {0x04,
        // 0x03, 0x02, 0x01}.
        final int retValue = ChecksumUtils.calculate(result);
        final byte[] bytes = new byte[4];
        ByteUtils.putLongAt(retValue, bytes, 4, 0);
        return bytes;
    }

    private static boolean writeBytes(final File file, final byte[] bytes) {
        BufferedOutputStream out = null;
        try {
            // Missing parent directories are created first, so the FileOutputStream below can
            // create the file.
            if (!file.exists()) {
                final String path = file.getAbsoluteFile().getParent();
                final String fileName = file.getName();
                final File p = new File(path);
                if (!p.exists()) {
                    p.mkdirs();
                }
                new File(path, fileName + fileName);
            }
            // Append is false, so any existing content is replaced. true is returned only after
            // both the write and the close succeed.
            out = new BufferedOutputStream(new FileOutputStream(file, false));
            out.write(bytes);
            out.close();
            return true;
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean writeString(final File file, final String str) {
        // getBytes uses the platform default charset. A null str throws NullPointerException here,
        // outside the catch in writeBytes.
        return writeBytes(file, str.getBytes());
    }
}
