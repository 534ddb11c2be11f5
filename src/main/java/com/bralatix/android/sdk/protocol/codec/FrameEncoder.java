/*
 * Turns an EMsg into wire bytes: serialize lays out the header, the five single-byte fields, data
 * and the stored checksum, and postProcess then masks the result in place. The checksum is copied
 * from eMsg.checksum, not computed here, so the caller must set it; transform returns its input
 * unchanged.
 */
package com.bralatix.android.sdk.protocol.codec;

import com.bralatix.android.sdk.protocol.control.EMsg;
import com.bralatix.android.sdk.protocol.core.Encoder;

/**
 * the entity to byte array.
 */
public class FrameEncoder extends Encoder<EMsg> {



    @Override
    public final byte[] encode(EMsg eMsg) {
        // serialize copies data without a null check, so null is replaced here; this changes the
        // passed message.
        if (eMsg.data == null) {
            eMsg.data = new byte[0];
        }

        byte[] msg = serialize(eMsg);
        postProcess(msg);
        return msg;
    }

    @Override
    public final byte[] transform(byte[] buf) {
        return buf;
    }

    // 从第5字节起与密钥表异或，起始位置由第4字节决定
    @Override
    public final void postProcess(byte[] msg) {
        // Same masking as FrameDecoder.applyMask: byte 3 is left as is and picks the starting key
        // index, so a value of 10 masks byte 4 with entry 10 and byte 5 with entry 11.
        int k = msg[3] & 0xff;
        int keyIndex = 0;

        for (int i = 4; i < msg.length; i++) {
            keyIndex = k % 256;
            msg[i] = (byte) (msg[i] ^ XorKeys.KEY_TABLE[keyIndex]);
            k++;
        }
    }

    @Override
    public final byte[] serialize(EMsg eMsg) {
        byte[] msgBytes = new byte[EMsg.headSize + 1 + 1 + 1 + 1 + 1
                + (eMsg.data == null ? 0 : eMsg.data.length) + EMsg.checksumSize];
        System.arraycopy(eMsg.header, 0, msgBytes, 0, eMsg.header.length);
        int pos = eMsg.header.length;

        msgBytes[pos++] = eMsg.length;
        msgBytes[pos++] = eMsg.encryption;
        msgBytes[pos++] = eMsg.device;
        msgBytes[pos++] = eMsg.function;
        msgBytes[pos++] = eMsg.extra;

        System.arraycopy(eMsg.data, 0, msgBytes, pos, eMsg.data.length);
        pos += eMsg.data.length;
        System.arraycopy(eMsg.checksum, 0, msgBytes, pos, eMsg.checksum.length);

        return msgBytes;
    }
}
