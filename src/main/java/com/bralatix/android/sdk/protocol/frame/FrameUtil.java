/*
 * Static helpers for the protocol's frame bytes: tests and ranking on flag bytes, counting and
 * encoding command runs whose continuation is marked by the 0x80 bit (at most four bytes), a
 * string-based hash over a message's tab and command, and three checksums (CRC-32, XOR, CRC-16).
 * encodeCmd writes a command as 1 to 4 big-endian bytes with flag bits mixed in, and
 * countVarintBytes and readVarintLength count such runs back. The methods share no state, and
 * readVarintLength restores the ByteBuf reader index it moves.
 */
package com.bralatix.android.sdk.protocol.frame;

import com.bralatix.android.sdk.protocol.general.GeneralMsgData;
import com.bralatix.android.sdk.protocol.special.SpecialMsgData;
import com.bralatix.android.sdk.util.ByteUtils;
import com.bralatix.android.sdk.util.Logger;

import io.netty.buffer.ByteBuf;

import java.util.zip.CRC32;

public final class FrameUtil {

    /**
     * ORs the two caller bytes with 0x10; e.g. definedBit 0x01 and reservedBit 0x40 give 0x51.
     */
    public static byte combineFlags(byte definedBit, byte reservedBit) {
        // bit 4 is always set
        return (byte) (definedBit | 0x10 | reservedBit);
    }


    /**
     * Counts bytes at absolute position offset without consuming any: one byte, plus one per byte
     * whose 0x80 bit is set, stopping at four or when the buffer runs out. The empty check uses
     * the current reader index, not offset, and offset must name a readable byte or the Netty
     * index calls throw.
     */
    public static int readVarintLength(ByteBuf fullBuf, int offset) {
        if (!fullBuf.isReadable()) {
            return 0;
        }
        int orig = fullBuf.readerIndex();
        fullBuf.readerIndex(offset);
        int len = 1;
        byte flag = fullBuf.readByte();
        while (isVarintContinuation(flag)) { // has more
            if (!fullBuf.isReadable()) break;
            // A fourth byte that still has its 0x80 bit set ends the count at four.
            if (len < 4)
                len++;
            else
                break;
            flag = fullBuf.readByte();
        }
        // Restores the saved position, so the caller's read position is unchanged.
        fullBuf.readerIndex(orig);
        return len;
    }

    // the high bit marks that another byte follows
    private static boolean isVarintContinuation(byte blockByte) {
        // A byte with bit 7 set sign-extends to 0xFFFFFF8x or higher, so the mask matches exactly
        // then; e.g. 0x85 gives true, 0x05 false.
        return (blockByte & 0xFFFFFF80) == 0xFFFFFF80;
    }

    /**
     * @return the length of the varint cmd
     */
    public static int countVarintBytes(byte[] fullBytes, int start) {
        // Example: bytes 0x85 0x82 0x03 from start 0 reach len 3, then index 2 lacks the 0x80 bit,
        // so 3 is returned.
        int len = 1;
        while (true) {
            int index = start + len - 1;
            // The bounds test comes first, so a varint cut off by the end of the array stops there.
            if (index >= fullBytes.length || !isVarintContinuation(fullBytes[index]) || len >= 4) {
                return len;
            }
            len++;
        }
    }

    public static boolean hasFlag1(byte flags) {
        return (flags & 1) == 1;
    }

    /**
     * Tests the continuation mask when hasFlag2 is false and the multi-byte mask when true; every
     * bit of the chosen mask must be set.
     */
    public static boolean hasFlag(byte flags, boolean hasFlag2) {
        if (!hasFlag2)
            return (flags & ProtocolConstants.CMD_CONTINUATION_FLAG) == ProtocolConstants.CMD_CONTINUATION_FLAG;
        else return (flags & ProtocolConstants.CMD_MULTI_BYTE_FLAG) == ProtocolConstants.CMD_MULTI_BYTE_FLAG;
    }

    public static boolean hasFlag2(byte flags) {
        return (flags & 2) == 2;
    }

    public static boolean hasFlag3(byte flags) {
        // Needs bits 0 and 1 together, so 0x01 is false and 0x03 true; hasFlag5 needs bits 0 and
        // 2, hasFlag6 bits 1 and 2.
        return (flags & 3) == 3;
    }

    public static boolean hasFlag4(byte flags) {
        return (flags & 4) == 4;
    }

    public static boolean hasFlag5(byte flags) {
        return (flags & 5) == 5;
    }

    public static boolean hasFlag6(byte flags) {
        return (flags & 6) == 6;
    }

    public static boolean isRegularFlag(byte flags) {
        return (flags & 0x30) == 48;
    }

    public static boolean isFlagTypeA(byte flags) {
        return (flags & 0x10) == 16 && !isRegularFlag(flags);
    }

    public static boolean isFlagTypeB(byte flags) {
        return (flags & 0x20) == 32 && !isRegularFlag(flags);
    }

    public static int getLevel(byte flags) {
        // Ranks bits 4-5: both set gives 4, only 0x20 gives 2, only 0x10 gives 1, neither 0; e.g.
        // 0x25 gives 2. Other bits are ignored.
        if (isRegularFlag(flags)) return 4;
        else if (isFlagTypeB(flags)) return 2;
        else if (isFlagTypeA(flags)) return 1;
        else return 0;
    }
    private static boolean isSpecialFlag(byte flags) {
        // hasFlag5 and hasFlag6 both imply bit 2, so this is true exactly when bit 2 is set.
        return hasFlag6(flags) || hasFlag5(flags) || hasFlag4(flags);
    }

    private static boolean isGroupFlag(byte flags) {
        // hasFlag3 implies bit 0, so this is true when bit 0 or bit 1 is set.
        return hasFlag3(flags) || hasFlag2(flags) || hasFlag1(flags);
    }

    /**
     * Returns the String hashCode of a key tab|s|cmd or tab|g|channel|property. The special test
     * runs first, so bit 2 wins over bits 0-1; with none of bits 0-2 only the tab and a bar are
     * hashed. The payload must match the chosen branch or the cast throws ClassCastException.
     */
    public static int computeHash(LxMessage ltpLxMessage) {
        byte flags = ltpLxMessage.format;
        StringBuilder ips = new StringBuilder();
        if (LxMessage.hasTabFlag(flags)) {
            ips.append(readVarint(ltpLxMessage.tab, ltpLxMessage.tab.length));
        }
        ips.append("|");
        if (isSpecialFlag(flags)) {
            ips.append("s").append("|");
            SpecialMsgData data = (SpecialMsgData) ltpLxMessage.payload;
            // Works on a copy so the message's cmd keeps its bytes; only the upper nibble of the
            // first byte is cleared before conversion.
            byte[] split = new byte[data.cmd.length];
            System.arraycopy(data.cmd, 0, split, 0, split.length);
            split[0] = (byte) (split[0] & 0xF);
            ips.append(ByteUtils.bytesToInt(split, data.cmd.length));
        } else if (isGroupFlag(flags)) {
            ips.append("g").append("|");
            GeneralMsgData data = (GeneralMsgData) ltpLxMessage.payload;
            // Only channel's low four bits count, so channels 0x03 and 0x13 give the same key.
            ips.append(data.channel & 0xF).append("|").append((int) data.property);
        }
        return ips.toString().hashCode();
    }

    /**
     * Joins 7-bit groups high first; e.g. tab {0x81, 0x05} gives (0x01 << 7) | 0x05 = 133.
     */
    private static int readVarint(byte[] data, int length) {
        int result = 0;
        for (int i = 0; i < length; ++i) {
            byte raw = data[i + 0];
            byte b = (raw & 0x80) == 0x80 ? (byte) (raw ^ 0x80) : raw;
            result |= b << (length - i - 1) * 7;
        }
        return result;
    }

    /**
     * Standard java.util.zip CRC-32 of the range, handed to ByteUtils.longToBytesLittleEndian with
     * length 4.
     */
    public static byte[] crc32Bytes(byte[] data, int offset, int length) {
        CRC32 crcI = new CRC32();
        crcI.update(data, offset, length);
        return ByteUtils.longToBytesLittleEndian(crcI.getValue(), 4);
    }

    public static byte[] xorChecksum(byte[] data, int offset, int length) {
        byte checksum = 0;
        // An empty range yields {0}; e.g. 0x01, 0x03 give 0x02.
        for (int i = offset; i < offset + length; i++) checksum = (byte) (checksum ^ data[i]);
        return new byte[]{checksum};
    }

    public static byte[] crc16Bytes(byte[] data, int offset, int length) {
        // Null, empty input or a range past the end returns an empty array.
        if (data == null || data.length == 0 || data.length < offset + length) {
            return new byte[0];
        }
        // Initial value 0xFFFF with reflected polynomial 0xA001, low bit first: the CRC-16/MODBUS
        // parameters.
        int crc = 0x0000ffff;
        int polynomial = 0x0000a001;
        int i, j;
        for (i = offset; i < offset + length; i++) {
            // 255 & undoes sign extension so only the byte's 8 bits enter the register.
            crc ^= 255 & data[i];
            for (j = 0; j < 8; j++) {
                if ((crc & 1) > 0)
                    crc = (crc >> 1) ^ polynomial;
                else
                    crc = crc >> 1;
            }
        }
        return ByteUtils.longToBytesBigEndian(crc, 2);
    }

    /**
     * Below 32 takes one byte, below 4096 two, below 524288 three, below 67108864 four: 5 value
     * bits in the first byte, 7 in each further one. Larger values are logged and give an empty
     * array.
     */
    public static byte[] encodeCmd(int normal, boolean hasFlag2) {
        int bytes = 4;
        if (normal < 32) {
            bytes = 1;
        } else if (normal < 4096) {
            bytes = 2;
        } else if (normal < 524288) {
            bytes = 3;
        } else if (normal >= 67108864) {
            Logger.logErrorWithCause("Util", "Invalid cmd 0x" + ByteUtils.bytesToHex(ByteUtils.longToBytesLittleEndian(normal, 4)), new Throwable("Invalid cmd, cmd must be less than 0x4000000."));
            return new byte[0];
        }
        byte[] ret = ByteUtils.longToBytesBigEndian(normal, bytes);
        ret[0] = (byte) (ret[0] | (hasFlag2 ? 0 : ProtocolConstants.CMD_TYPE_FLAG));
        if (ret.length > 1) {
            ret[0] = (byte) (ret[0] | ProtocolConstants.CMD_MULTI_BYTE_FLAG);
            // Every byte after the first gets the continuation mask, then the XOR below clears it
            // on the last one; e.g. 5000 needs three bytes, and only the middle keeps it.
            for (int i = 1; i < bytes; ++i) {
                ret[i] = (byte) (ret[i] | ProtocolConstants.CMD_CONTINUATION_FLAG);
            }
            ret[bytes - 1] = (byte) (ret[bytes - 1] ^ ProtocolConstants.CMD_CONTINUATION_FLAG);
        }
        return ret;
    }
}
