package com.bralatix.android.sdk.protocol.special;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralatix.android.sdk.protocol.frame.FrameUtil;
import com.bralatix.android.sdk.protocol.frame.MessagePayload;
import com.bralatix.android.sdk.protocol.frame.ProtocolConstants;
import com.bralatix.android.sdk.util.ByteUtils;

/**
 * 特殊帧数据载荷
 *
 */
public final class SpecialMsgData implements MessagePayload {
    public SpecialMsgData() {
    }

    public SpecialMsgData(byte target, byte source, byte[] cmd, byte[] para) {
        this.target = target;
        this.source = source;
        this.cmd = cmd;
        this.para = para;
    }
    public SpecialMsgData(byte target, byte[] cmd, byte[] para) {
        this(target, ProtocolConstants.NO_ADDRESS, cmd, para);
    }

    public SpecialMsgData(byte[] cmd, byte[] para) {
        this(ProtocolConstants.NO_ADDRESS, cmd, para);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////
    public byte[] cmd;
    public byte[] para;

    // 目标地址
    public byte target;
    // 源地址
    private byte source;

    /**
     * Reads in the same order writeToParcel writes: cmd, para, target, source. Changing either
     * side alone misaligns the fields.
     */
    protected SpecialMsgData(Parcel in) {
        cmd = in.createByteArray();
        para = in.createByteArray();
        target = in.readByte();
        source = in.readByte();
    }

    @Override
    public final int dataLength() {
        // Each address adds one byte only when it is not NO_ADDRESS, so a payload with no
        // addresses is just cmd plus para. For example, a target only, a 2-byte cmd and a 3-byte
        // para give 6.
        return (target == ProtocolConstants.NO_ADDRESS ? 0 : 1) +
                (source == ProtocolConstants.NO_ADDRESS ? 0 : 1) +
                (cmd == null ? 0 : cmd.length) +
                (para == null ? 0 : para.length);
    }

    @Override
    public final void fillData(byte type, byte[] data, int offset) {
        // The type argument picks the address layout: 6 means source then target are the first
        // two bytes, and 5 means only target is. The addresses are read from data[0] and data[1],
        // not from offset.
        if (type == 6) {
            source = data[0];
            offset++;
            target = data[1];
            offset++;
        } else if (type == 5) {
            target = data[0];
            offset++;
        }
        // A command is one byte unless its first byte carries the flag. Then following bytes are
        // taken while they keep the continuation flag, up to 3 bytes in all and no further than
        // the data goes. When no bytes remain past offset, cmd is empty.
        int cmdLength = 1;
        if (data.length <= offset) {
            cmdLength = 0;
        } else if (FrameUtil.hasFlag(data[offset], true)) {
            // 命令最多占3个字节
            final int next = offset + 3;
            for (int end = offset + 1; end < next && end < data.length; end++) {
                ++cmdLength;
                if (!FrameUtil.hasFlag(data[end], false)) break;
            }
        }
        cmd = new byte[cmdLength];
        System.arraycopy(data, offset, cmd, 0, cmdLength);
        // Everything after the command is para. When nothing is left, para keeps its previous
        // value, which may be null.
        int paraLen = data.length - offset - cmdLength;
        offset += cmdLength;
        if (paraLen > 0) {
            this.para = new byte[paraLen];
            System.arraycopy(data, offset, this.para, 0, para.length);
        }
    }

    @Override
    public final byte[] toData() {
        final byte[] data = new byte[dataLength()];
        int offset = 0;
        // Source is written before target. This is the same order fillData reads for type 6.
        if (source != ProtocolConstants.NO_ADDRESS) {
            data[offset++] = source;
        }
        if (target != ProtocolConstants.NO_ADDRESS) {
            data[offset++] = target;
        }
        if (cmd != null && cmd.length > 0) {
            System.arraycopy(cmd, 0, data, offset, cmd.length);
            offset += cmd.length;
        }
        if (para != null && para.length > 0) {
            System.arraycopy(para, 0, data, offset, para.length);
        }
        return data;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        // An address equal to NO_ADDRESS prints as an empty string.
        return "LXSpecialMsgData{" +
                "cmd=" + ByteUtils.bytesToHex(cmd) +
                ", para=" + ByteUtils.bytesToHex(para) +
                ", target=" + (target == ProtocolConstants.NO_ADDRESS ? "" : ByteUtils.byteToHex(target)) +
                ", source=" + (source == ProtocolConstants.NO_ADDRESS ? "" : ByteUtils.byteToHex(source)) +
                '}';
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(cmd);
        dest.writeByteArray(para);
        dest.writeByte(target);
        dest.writeByte(source);
    }

    public static final Parcelable.Creator<SpecialMsgData> CREATOR = new Parcelable.Creator<SpecialMsgData>() {
        @Override
        public SpecialMsgData createFromParcel(Parcel in) {
            return new SpecialMsgData(in);
        }

        @Override
        public SpecialMsgData[] newArray(int size) {
            return new SpecialMsgData[size];
        }
    };
}
