/*
 * Builds outgoing EMsg frames. The two shorter overloads set the device byte to 10, and the full
 * builder fills every field, puts a random byte in the encryption field and computes a checksum.
 */
package com.bralatix.android.sdk.protocol.control;

import com.bralatix.android.sdk.protocol.codec.XorKeys;
import com.bralatix.android.sdk.util.ByteUtils;

public final class EMsgFactory {
    public static EMsg buildMessage(byte function, byte extra, byte[] data) {
        return buildMessage((byte) 10, function, extra, data);
    }

    public static EMsg buildMessage(byte function, byte extra, byte dataByte) {
        return buildMessage((byte) 10, function, extra, new byte[]{dataByte});
    }

    public static EMsg buildMessage(byte device, byte function, byte extra, byte[] data) {
        // Length counts the data plus 2, so 3 data bytes give 5; it is cast to a byte, so above
        // 125 data bytes it wraps.
        byte length = (byte) (data.length + 2);
        byte random = XorKeys.randomByte();
        byte[] concat = new byte[(data.length + 5)];
        concat[0] = length;
        concat[1] = random;
        concat[2] = device;
        concat[3] = function;
        concat[4] = extra;
        System.arraycopy(data, 0, concat, 5, data.length);
        // The checksum covers length, random byte, device, function, extra and data, but not the
        // header, and is stored as EMsg.checksumSize (2) bytes, little-endian.
        byte[] checksum = ByteUtils.longToBytesLittleEndian(ProtocolUtils.checksum(concat), EMsg.checksumSize);
        EMsg eMsg = new EMsg();
        eMsg.header = new byte[]{85, -85};
        eMsg.length = length;
        eMsg.encryption = random;
        eMsg.device = device;
        eMsg.function = function;
        eMsg.extra = extra;
        // The caller's array is stored as it is, so later changes to it show in the message.
        eMsg.data = data;
        eMsg.checksum = checksum;
        return eMsg;
    }
}
