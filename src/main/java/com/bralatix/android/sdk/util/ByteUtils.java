/*
 * Packs and unpacks integer values to and from byte arrays in big- and little-endian order,
 * formats bytes as hex, and joins arrays. Bad arguments are mostly answered with 0, an empty array
 * or null rather than an exception, so callers cannot tell a rejected call from a real zero
 * result.
 */
package com.bralatix.android.sdk.util;

public final class ByteUtils {

    /**
     * 返回一个字节右移offset位后的低count位。
     */
    public static byte extractBits(final byte bit, final int offset, final int count) {
        // Example: bit 0xB4, offset 2, count 3; 0xB4 shifted right by 2 ends in bits 101101, and
        // the mask 0x07 keeps 101, giving 0x05. Count runs from 0 to 8, and 0 gives mask 0. A
        // negative byte is sign-extended before the shift, so results match the unsigned byte only
        // while offset plus count is at most 8.
        return (byte) ((bit >> offset) & (0xff >> (8 - count)));
    }

    public static int bytesToInt(final byte[] value, final int length) {
        // Reads the first length bytes big-endian, then keeps only the low 32 bits. For length 5
        // to 8 the leading bytes are dropped; a length outside 1 to 8, or one that runs past the
        // array, returns 0.
        return (int) bytesToLong(value, 0, length);
    }

    /**
     * 将数字转成大端字节数组。
     */
    public static byte[] longToBytesBigEndian(final long value, final int byteSize) {
        // byteSize 0 also gives an empty array, and a negative size throws
        // NegativeArraySizeException at the allocation below.
        if (byteSize > 8) {
            return new byte[0];
        }
        final byte[] result = new byte[byteSize];
        long t = value;
        for (int i = 0; i < byteSize; ++i) {
            // Bytes are filled from the end: value 0x1234 with byteSize 3 gives {0x00, 0x12,
            // 0x34}. Bytes above byteSize are dropped, and the arithmetic shift fills the upper
            // bytes of a negative value with 0xFF.
            result[byteSize - i - 1] = Long.valueOf(0xFF & t).byteValue();
            t >>= 8;
        }
        return result;
    }

    /**
     * 将数字转成小端字节数组。
     */
    public static byte[] longToBytesLittleEndian(final long value, final int byteSize) {
        if (byteSize > 8) {
            return new byte[0];
        }
        final byte[] result = new byte[byteSize];
        long t = value;
        for (int i = 0; i < byteSize; ++i) {
            // Same size rules as the big-endian form, but filled from the front: 0x1234 with
            // byteSize 3 gives {0x34, 0x12, 0x00}.
            result[i] = Long.valueOf((0xFF & t)).byteValue();
            t >>= 8;
        }
        return result;
    }

    /**
     * 原地反转字节数组（会改变数组顺序）。
     * ex：输入数组顺序为{b0,b1,...bn}，则反转后顺序为{bn,...,b1,b0}
     */
    public static void reverse(final byte[] bytes) {
        final int len = bytes.length;
        // For odd lengths the middle byte stays in place; an empty array is left unchanged, and a
        // null array throws NullPointerException.
        for (int i = 0; i < len / 2; i++) {
            final byte tmp = bytes[i];
            bytes[i] = bytes[len - 1 - i];
            bytes[len - i - 1] = tmp;
        }
    }

    /**
     * 将字节从[from,from+count)按大端顺序转成long型:
     * value=b0 << 8*count-8 + b1 << 8*count-16 + b2 << 8*count-24+...
     */
    public static long bytesToLong(final byte[] bytes, final int from, final int count) {
        long result = 0x0;
        // Every rejected input returns 0. from itself is not checked, so a negative from whose
        // range still ends inside the array throws ArrayIndexOutOfBoundsException.
        if ((bytes == null) || (bytes.length == 0) || (count > 8) || (count <= 0)) {
            return result;
        }
        // to is exclusive: {0x12, 0x34, 0x56} with from 1 and count 2 reads indexes 1 and 2,
        // giving 0x3456.
        final int to = from + count;
        if (to > bytes.length) {
            return result;
        }
        // Each byte is shifted in from the right, so all 8 bytes of a long survive and no sign
        // is extended.
        for (int i = from; i <= (to - 1); ++i) {
            result <<= 8;
            result |= bytes[i] & 0xFF;
        }
        return result;
    }

    /**
     * 将字节从[from,from+count)按小端顺序转成long型:
     * value=b0+b1<<8+b2<<16...
     */
    public static long readLongReverse(final byte[] bytes, final int from, final int count) {
        long result = 0x0;
        if ((bytes == null) || (bytes.length == 0) || (count > 8) || (count <= 0)) {
            return result;
        }
        final int to = from + count;
        if (to > bytes.length) {
            return result;
        }
        // Example: {0x34, 0x12} from 0, count 2, gives 0x1234. Bytes are shifted in as in
        // bytesToLong.
        for (int i = to - 1; i >= from; --i) {
            result <<= 8;
            result |= bytes[i] & 0xFF;
        }
        return result;
    }

    /**
     * 与{@link #readLongReverse}相同，按小端顺序转成long型。
     */
    public static long readLongReverseAlt(final byte[] bytes, final int from, final int count) {
        // The code is identical to readLongReverse, so it returns the same value for every input.
        long result = 0x0;
        if ((bytes == null) || (bytes.length == 0) || (count > 8) || (count <= 0)) {
            return result;
        }
        final int to = from + count;
        if (to > bytes.length) {
            return result;
        }
        for (int i = to - 1; i >= from; i--) {
            result <<= 8;
            result |= bytes[i] & 0xFF;
        }
        return result;
    }

    public static String byteToHex(final byte b) {
        // No zero padding: 0x0A gives "a", whereas bytesToHex writes "0a".
        return Integer.toHexString(b & 0xFF);
    }

    public static String bytesToHex(final byte[] bytes) {
        final StringBuilder builder = new StringBuilder("");
        // Output is lowercase with two digits per byte: {0x0A, 0xFF} gives "0aff". Null and empty
        // input both give "".
        if (bytes == null || bytes.length <= 0) {
            return "";
        }
        for (int i = 0; i < bytes.length; i++) {
            final String stmp = Integer.toHexString(bytes[i] & 0xFF);
            if (stmp.length() < 2) {
                builder.append(0);
            }
            builder.append(stmp);
        }
        return builder.toString();
    }

    public static String bytesToHexPrefix(final byte[] bytes, final int len) {
        final int from = 0;
        final StringBuilder builder = new StringBuilder("");
        // Unlike bytesToHex, a null or empty array, or a len longer than the array, gives null. A
        // len of 0 or below gives "" because the loop does not run.
        if (bytes == null || bytes.length <= 0 || len > bytes.length - from) {
            return null;
        }
        final int end = len + from;
        for (int i = from; i < end; i++) {
            final String stmp = Integer.toHexString(bytes[i] & 0xFF);
            if (stmp.length() < 2) {
                builder.append(0);
            }
            builder.append(stmp);
        }
        return builder.toString();
    }

    public static byte[] concat(final byte[]... bytesArray) {
        int size = 0x00;
        // Null entries add no length here and are skipped below, so the result is the non-null
        // arrays joined in order; calling with no arguments gives an empty array.
        for (final byte[] bytes : bytesArray) {
            if (bytes != null) {
                size += bytes.length;
            }
        }
        final byte[] destBytes = new byte[size];
        int index = 0x00;
        for (int i = 0x00; i < bytesArray.length; i++) {
            if (bytesArray[i] == null) {
                continue;
            }
            System.arraycopy(bytesArray[i], 0x00, destBytes, index, bytesArray[i].length);
            index += bytesArray[i].length;
        }
        return destBytes;
    }

    public static void writeLongToArray(final long value, final byte[] con) {
        // Always writes the first two bytes of con big-endian and leaves the rest untouched:
        // 0x1234 gives con[0] = 0x12 and con[1] = 0x34. Arrays shorter than 2 are left as they
        // are.
        final int byteSize = 2;
        long t = value;
        if (con.length == 0 || byteSize > con.length) {
            return;
        }
        for (int i = byteSize - 1; i >= 0; --i) {
            con[i] = Long.valueOf((0xFF & t)).byteValue();
            t >>= 8;
        }
    }

    public static void putLongAt(final long value, final byte[] con, int byteSize,
        final int offset) {
        // Writes little-endian into con but never beyond index 3. For example, value 0x11223344
        // with byteSize 4 and offset 2 gives size 2, so con[2] = 0x44 and con[3] = 0x33. An offset
        // of 4 or more writes nothing, and con must have at least offset plus size entries.
        if (offset >= 4) {
            return;
        }
        if (byteSize > 8) {
            byteSize = 8;
        }
        long t = value;
        int size;
        if ((offset + byteSize) > 4) {
            size = 4 - offset;
        } else {
            size = byteSize;
        }
        for (int i = offset; i < (size + offset); ++i) {
            con[i] = Long.valueOf((0xFF & t)).byteValue();
            t >>= 8;
        }
    }
}
