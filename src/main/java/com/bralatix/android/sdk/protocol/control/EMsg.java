/*
 * Holds one protocol frame as separate fields: a two-byte header, length, encryption, device,
 * function and extra bytes, the data and a checksum. Fixed sizes are derived from the header and
 * checksum widths, and toString prints each field in hex together with the message id.
 */
package com.bralatix.android.sdk.protocol.control;

import com.bralatix.android.sdk.protocol.core.Message;
import com.bralatix.android.sdk.util.ByteUtils;

public final class EMsg implements Message {
    public static final int overheadSize;
    public static final int prefixSize;
    public static int headSize = 2;
    public static int checksumSize = 1 + 1;

    public byte[] header;
    public byte length;
    public byte encryption;
    public byte device;
    public byte function;
    public byte extra;

    public byte[] data;

    public byte[] checksum;

    static {
        // overheadSize works out to 2+1+1+1+1+2 = 8 bytes and prefixSize to 2+1+1+1 = 5. Both are
        // fixed when the class loads, so later assignments to headSize or checksumSize leave them
        // unchanged.
        overheadSize = headSize + 1 + 1 + 1 + 1 + checksumSize;
        prefixSize = headSize + 1 + 1 + 1;
    }

    @Override
    public final int messageId() {
        // The id comes from ProtocolUtils.getPacketKey, the same key toString prints.
        return ProtocolUtils.getPacketKey(this);
    }

    @Override
    public final String toString() {
        return "EMsg{ head: " + ByteUtils.bytesToHex(this.header) +
                ", length: " + String.format("%x", Byte.valueOf(this.length)) +
                ", encrypt: " + String.format("%x", Byte.valueOf(this.encryption)) +
                ", device: " + String.format("%x", Byte.valueOf(this.device)) +
                ", function: " + String.format("%x", Byte.valueOf(this.function)) +
                ", extra: " + String.format("%x", Byte.valueOf(this.extra)) +
                ", data: " + ByteUtils.bytesToHex(this.data) +
                ", check: " + ByteUtils.bytesToHex(this.checksum) +
                ", msg id: " + ProtocolUtils.getPacketKey(this) + " }";
    }
}
