/*
 * Payload of a general frame: optional source and target address bytes, then a channel byte, a
 * property byte and optional parameter bytes. toData lays these out in that order, and dataLength
 * sizes the result by leaving out each address equal to NO_ADDRESS. fillData reads the layout
 * back, with the frame type saying which addresses lead. The object also travels through Android
 * Parcels, written and read in one field order, and compares by channel, property and para only.
 */
package com.bralatix.android.sdk.protocol.general;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralatix.android.sdk.protocol.frame.MessagePayload;
import com.bralatix.android.sdk.protocol.frame.ProtocolConstants;
import com.bralatix.android.sdk.util.ByteUtils;
import com.bralatix.android.sdk.util.Logger;

import java.util.Arrays;

/**
 * 一般帧数据载荷
 *
 */
public final class GeneralMsgData implements MessagePayload {

    public GeneralMsgData() {
    }

    public GeneralMsgData(byte channel, byte property) {
        // Both addresses are NO_ADDRESS, so toData yields just channel and property and dataLength
        // is 2.
        this(ProtocolConstants.NO_ADDRESS, ProtocolConstants.NO_ADDRESS, channel, property, null);
    }

    public GeneralMsgData(byte target, byte channel, byte property) {
        // With a target other than NO_ADDRESS, toData yields three bytes: target, channel,
        // property.
        this(target, ProtocolConstants.NO_ADDRESS, channel, property, null);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////
    public byte channel;
    public byte property;
    public byte[] para;

    // 源地址
    private byte source;
    // 目地地址
    private byte target;

    /**
     * Arguments take target before source, but toData writes source first.
     */
    public GeneralMsgData(byte target, byte source, byte channel, byte property, byte[] para) {
        this.target = target;
        this.source = source;
        this.channel = channel;
        this.property = property;
        this.para = para;
    }

    /**
     * Reads in the order writeToParcel writes (source, target, channel, property, para); changing
     * one order without the other mixes up the fields.
     */
    protected GeneralMsgData(Parcel in) {
        source = in.readByte();
        target = in.readByte();
        channel = in.readByte();
        property = in.readByte();
        para = in.createByteArray();
    }

    @Override
    public final int dataLength() {
        // For example, both addresses set and a 3-byte para give 1 + 1 + 2 + 3 = 7.
        return (target == ProtocolConstants.NO_ADDRESS ? 0 : 1) +
                (source == ProtocolConstants.NO_ADDRESS ? 0 : 1) +
                2 +
                (para == null ? 0 : para.length);
    }

    @Override
    public final void fillData(byte type, byte[] data, int offset) {
        // Shorter data is logged and leaves every field as it was.
        if (data.length < 2) {
            Logger.logErrorWithCause("LXGeneralMsgData", "from: " + "Invalid data.",
                    new Throwable("Error length " + data.length + " of data with offset[0]"));
            return;
        }
        // Type 3 means source then target lead the data, the order toData writes. Type 2 means
        // only target does.
        if (type == 3) {
            // Addresses come from data[0] and data[1] whatever offset was passed; offset only
            // moves past them.
            source = data[0];
            offset++;
            target = data[1];
            offset++;
        } else if (type == 2) {
            target = data[0];
            offset++;
        }
        this.channel = data[offset++];
        this.property = data[offset++];
        // Bytes after property become para. With type 2, offset 0 and 5 bytes, target is data[0],
        // channel data[1], property data[2], and para the last 2 bytes. With no bytes left, para
        // keeps its earlier value, null on a new object.
        if (data.length > offset) {
            this.para = new byte[data.length - offset];
            System.arraycopy(data, offset, this.para, 0, this.para.length);
        }
    }

    @Override
    public final byte[] toData() {
        // dataLength counts the same fields toData writes, so the array is filled exactly.
        final byte[] data = new byte[dataLength()];
        int offset = 0;
        if (source != ProtocolConstants.NO_ADDRESS) {
            data[offset++] = source;
        }
        if (target != ProtocolConstants.NO_ADDRESS) {
            data[offset++] = target;
        }
        data[offset++] = channel;
        data[offset++] = property;
        // An empty para adds nothing, matching the 0 that dataLength counts for it.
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
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GeneralMsgData)) {
            return false;
        }
        GeneralMsgData that = (GeneralMsgData) obj;
        // Equality ignores source and target, so the same command addressed differently compares
        // equal. hashCode uses the same fields.
        return this.channel == that.channel
                && this.property == that.property
                && Arrays.equals(this.para, that.para);
    }

    @Override
    public final int hashCode() {
        // Uses the same fields as equals, so equal objects hash alike; channel and property are
        // signed bytes, so values above 0x7F add negatively.
        return 31 * (31 * channel + property) + Arrays.hashCode(para);
    }

    @Override
    public final String toString() {
        // Prints source and target even when they are NO_ADDRESS.
        return "LXGeneralMsgData{" +
                "source=" + ByteUtils.byteToHex(source) +
                ", target=" + ByteUtils.byteToHex(target) +
                ", channel=" + ByteUtils.byteToHex(channel) +
                ", property=" + ByteUtils.byteToHex(property) +
                ", para=" + ByteUtils.bytesToHex(para) +
                '}';
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(source);
        dest.writeByte(target);
        dest.writeByte(channel);
        dest.writeByte(property);
        dest.writeByteArray(para);
    }

    /**
     * Android uses CREATOR to rebuild objects from a Parcel; newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<GeneralMsgData> CREATOR = new Parcelable.Creator<GeneralMsgData>() {
        @Override
        public GeneralMsgData createFromParcel(Parcel in) {
            return new GeneralMsgData(in);
        }

        @Override
        public GeneralMsgData[] newArray(int size) {
            return new GeneralMsgData[size];
        }
    };
}
