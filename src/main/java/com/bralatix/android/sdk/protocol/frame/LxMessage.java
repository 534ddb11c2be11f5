/*
 * Models one LX frame: a two-byte head, a format byte whose bits decide which optional parts are
 * present, an optional key byte, a variable-length tab, a length byte, a payload and check bytes.
 * Bit 0x08 of the format adds the key and bit 0x40 adds the tab. parseLength reads these bits from
 * raw bytes, while encodedLength and serialize apply them to the fields; all three cover the span
 * from format through payload and leave out head and check. toBytes picks a checksum routine from
 * the format, and the Parcelable methods carry every field.
 */
package com.bralatix.android.sdk.protocol.frame;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralatix.android.sdk.protocol.core.Message;
import com.bralatix.android.sdk.util.ByteUtils;
import com.bralatix.android.sdk.util.Logger;

import java.util.Arrays;
import java.util.Objects;

/**
 * LX 协议消息
 */
public final class LxMessage implements Parcelable, Message {
    
    public byte[]         head;
    public        byte    format;
    public        byte    key;
    public byte[]         tab;
    public        byte    length;
    public        MessagePayload payload;
    public byte[]         check;
    
    public static byte      FRAME_MARK_1 = (byte) 0xAA;
    public static byte      FRAME_MARK_2 = (byte) 0xAA;
    public static int       HEAD_SIZE    = 2;
    public static int       MIN_LENGTH   = 4;
    /**
     * The index of the format byte in raw frame bytes, just past the HEAD_SIZE head bytes;
     * parseLength offsets every read by it.
     */
    public static int       HEAD_OFFSET  = 2;
    public static int       TAIL_SIZE    = 3;
    
    /**
     * Returns the byte count from the format byte through the payload, or 0 when src is too short.
     * Example: src = head, head, 0x08, key, 5, … has the key flag and no tab, so the result is 1
     * format + 1 key + 1 length byte + 5 = 8.
     */
    public static int parseLength(byte[] src) {
        // Below MIN_LENGTH bytes, 0 is returned, the same value as for a frame cut off before its
        // length byte.
        if (src.length - 0 < MIN_LENGTH) {
            Logger.logErrorWithCause("LXMsg", "", new Throwable("Error length of bytes."));
            return 0;
        }
        // key
        int flag = 1;
        byte format = src[0 + HEAD_OFFSET];
        if (hasKeyFlag(format)) {
            flag++;
        }
        
        // tab - 可变字节
        int var = hasTabFlag(format) ?
                FrameUtil.countVarintBytes(src, 0 + HEAD_OFFSET + 1 + (hasKeyFlag(format) ? 1 : 0)) : 0;
        
        // var is the number of tab bytes, counted by FrameUtil.countVarintBytes from just after
        // the format byte and the key, if present.
        flag += var;
        // length; a frame cut off before it is reported as too short, as above
        int lengthIndex = 0 + HEAD_OFFSET + 1 + (hasKeyFlag(format) ? 1 : 0) + var;
        if (lengthIndex >= src.length) {
            Logger.logErrorWithCause("LXMsg", "", new Throwable("Error length of bytes."));
            return 0;
        }
        int length = src[lengthIndex] & 0xFF;
        flag++;
        return length > 0 ? flag + length : flag;
    }
    
    public static boolean hasKeyFlag(byte flag) {
        return (flag & 0x08) == 0x08;
    }
    
    public static boolean hasTabFlag(byte flag) {
        return (flag & 0x40) == 0x40;
    }
    
    /**
     * True when bit 0x10 or bit 0x20 is set, so 0x10, 0x20 and 0x30 give true and 0x40 gives
     * false.
     */
    public static boolean hasTeamFlag(byte b) {
        return (b & 0x10) == 0x10 || (b & 0x20) == 0x20 || (b & 0x30) == 0x30;
    }
    
    /**
     * Writes the span parseLength measures into an array sized by encodedLength. tab is written
     * only when it is non-null and its flag is set, the same test encodedLength uses, so the array
     * is filled exactly. The length byte is written as stored, not derived from the payload.
     */
    public static byte[] serialize(LxMessage message) {
        byte[] wrap = new byte[message.encodedLength()];
        int pos = 0;
        wrap[pos++] = message.format;
        if (hasKeyFlag(wrap[0])) {
            wrap[pos++] = message.key;
        }
        if (message.tab != null && hasTabFlag(message.format)) {
            System.arraycopy(message.tab, 0, wrap, pos, message.tab.length);
            pos += message.tab.length;
        }
        wrap[pos++] = message.length;
        if (message.payload != null) {
            System.arraycopy(message.payload.toData(), 0, wrap, pos, message.payload.dataLength());
            pos += message.payload.dataLength();
        }
        return wrap;
    }
    
    /**
     * Example: a format with the key flag but not the tab flag, a 2-byte tab and a 3-byte payload
     * give 1 + 1 + 0 + 1 + 3 = 6.
     */
    public int encodedLength() {
        int l = 0;
        l += 1;
        l += hasKeyFlag(this.format) ? 1 : 0;
        l += this.tab != null && hasTabFlag(this.format) ? this.tab.length : 0;
        l += 1;
        l += this.payload != null ? this.payload.dataLength() : 0;
        return l;
    }
    
    /**
     * Calculate the hash of msg
     *
     * @return a hash
     */
    @Override
    public int messageId() {
        return FrameUtil.computeHash(this);
    }

    /**
     * The format tests run in the order A, B, regular, so a format matching several uses the
     * first, and the chosen FrameUtil routine receives the serialize output. For type B the CRC-16
     * bytes are reversed in place before returning; a format matching none returns null.
     */
    public byte[] toBytes() {
        if (FrameUtil.isFlagTypeA(this.format)) {
            byte[] bytes = serialize(this);
            return FrameUtil.xorChecksum(bytes, 0, bytes.length);
        } else if (FrameUtil.isFlagTypeB(this.format)) {
            byte[] bytes = serialize(this);
            byte[] reverse = FrameUtil.crc16Bytes(bytes, 0, bytes.length);
            ByteUtils.reverse(reverse);
            return reverse;
        } else if (FrameUtil.isRegularFlag(this.format)) {
            byte[] bytes = serialize(this);
            return FrameUtil.crc32Bytes(bytes, 0, bytes.length);
        }
        return null;
    }
    
    @Override
    public String toString() {
        // The group label tests hasFlag6 down to hasFlag1, so the highest matching flag gives the
        // label; messageId is computed on every call.
        return "LXMsg{" +
                "head=" + ByteUtils.bytesToHex(head) +
                ", format=" + ByteUtils.byteToHex(format) + "(" + (hasTabFlag(format) ? "" : "") +
                (FrameUtil.isRegularFlag(format) ? "" :
                        FrameUtil.isFlagTypeB(format) ? "" :
                                FrameUtil.isFlagTypeA(format) ? "" : "")
                + (hasKeyFlag(format) ? "" : "") +
                (FrameUtil.hasFlag6(format) ? "专用组-多主多从" :
                        (FrameUtil.hasFlag5(format) ? "专用组-一主多从" :
                                (FrameUtil.hasFlag4(format) ? "专用组-一主一从" :
                                        (FrameUtil.hasFlag3(format) ? "标准组-多主多从" :
                                                (FrameUtil.hasFlag2(format) ? "标准组-一主多从" :
                                                        (FrameUtil.hasFlag1(format) ? "标准组-一主一从" :
                                                                "")))))) + ")" +
                ", key=" + ByteUtils.byteToHex(key) + ", tab=" + ByteUtils.bytesToHex(tab) +
                ", length=" + (length & 0xFF) +
                ", data=" + payload + ", check=" + ByteUtils.bytesToHex(check) +
                ", msg key=" + messageId() +
                '}';
    }
    
    /**
     * Field order here must match the Parcel constructor exactly. writeParcelable records the
     * payload's class name, and a null array or payload comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(this.head);
        dest.writeByte(this.format);
        dest.writeByte(this.key);
        dest.writeByteArray(this.tab);
        dest.writeByte(this.length);
        dest.writeParcelable(this.payload, flags);
        dest.writeByteArray(this.check);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public LxMessage() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LxMessage)) return false;
        LxMessage lxMessage = (LxMessage) o;
        // Arrays are compared by content and the payload by its own equals.
        return this.format == lxMessage.format && this.key == lxMessage.key && this.length == lxMessage.length &&
                Arrays.equals(this.head, lxMessage.head) && Arrays.equals(this.tab, lxMessage.tab) &&
                Objects.equals(this.payload, lxMessage.payload) && Arrays.equals(this.check, lxMessage.check);
    }
    
    protected LxMessage(Parcel in) {
        this.head = in.createByteArray();
        this.format = in.readByte();
        this.key = in.readByte();
        this.tab = in.createByteArray();
        this.length = in.readByte();
        // MessagePayload's class loader resolves the concrete payload class named in the parcel,
        // such as EmptyPayload.
        this.payload = in.readParcelable(MessagePayload.class.getClassLoader());
        this.check = in.createByteArray();
    }
    
    public static final Parcelable.Creator<LxMessage> CREATOR = new Parcelable.Creator<LxMessage>() {
        @Override
        public LxMessage createFromParcel(Parcel in) {
            return new LxMessage(in);
        }
        
        @Override
        public LxMessage[] newArray(int size) {
            return new LxMessage[size];
        }
    };
}
