/*
 * Decodes the reply to opening a file: a handle and a status code, then, on success, a four-byte
 * size, four check bytes and an optional packed timestamp. A failure reply stops after the code; a
 * successful one must be at least 10 bytes. All five fields go through a Parcel in one fixed
 * order, with the timestamp as a nested Parcelable.
 */
package com.bralatix.android.sdk.protocol.file.response;

import android.os.Parcel;

import com.bralatix.android.sdk.protocol.frame.payload.info.DateTime;
import com.bralatix.android.sdk.protocol.file.base.BaseResponse;
import com.bralatix.android.sdk.util.ByteUtils;

/**
 * 打开文件反馈
 *
 */
public final class OpenFileResponse extends FileResponse {
    public int fileSize;
    public byte[] check;
    /**
     * 文件最后编辑时间
     */
    private DateTime lastUpdate;

    public static final Creator<OpenFileResponse> CREATOR = new Creator<OpenFileResponse>() {
        @Override
        public OpenFileResponse createFromParcel(Parcel in) {
            return new OpenFileResponse(in);
        }

        @Override
        public OpenFileResponse[] newArray(int size) {
            return new OpenFileResponse[size];
        }
    };

    public OpenFileResponse() {
    }

    /**
     * Same order as writeToParcel: handle, code, size, check array, timestamp.
     */
    protected OpenFileResponse(Parcel in) {
        this.fileHandle = in.readByte();
        this.code = in.readByte();
        this.fileSize = in.readInt();
        this.check = in.createByteArray();
        this.lastUpdate = in.readParcelable(DateTime.class.getClassLoader());
    }

    @Override
    public BaseResponse parse(byte[] payload) {
        if (payload == null || payload.length < 2) {
            return null;
        }
        int index = 0;
        this.fileHandle = payload[index];
        index += 1;

        setCode(payload[index]);
        if (!isValid()) {// 文件打开失败
            return this;
        }
        // A success reply needs 1 handle + 1 code + 4 size + 4 check = 10 bytes; shorter ones
        // return null even though handle and code were already set on this object.
        if (payload.length < 10) {
            return null;
        }

        index += 1;
        this.fileSize = (int) ByteUtils.readLongReverseAlt(payload, index, 4);
        index += 4;

        // 复制校验数据
        byte[] temp = new byte[4];
        System.arraycopy(payload, index, temp, 0, 4);
        this.check = temp;

        index += 4;
        DateTime lastModify = new DateTime();
        // The timestamp needs four more bytes (a length of 14 or more); without them lastUpdate is
        // an empty DateTime rather than null.
        if (payload.length >= index + 4) {
            int times = (int) ByteUtils.readLongReverse(payload, index, 4);
            // Fields are taken from the low end: 6 bits of year offset, then 4 for month, 5 for
            // day, 5 for hour, 6 for minute and 6 for second, each masked and then shifted away.
            // For example, times = 0xC5 (binary 11000101) gives a year offset of 5, and after the
            // shift by 6, month 3.
            int year = 2020 + (times & 0x3F);
            times = times >> 6;

            lastModify.year = year;
            lastModify.month = times & 0x0F;
            times = times >> 4;

            lastModify.day = times & 0x1F;
            times = times >> 5;

            lastModify.hour = times & 0x1F;
            times = times >> 5;

            lastModify.minute = times & 0x3F;
            times = times >> 6;

            lastModify.second = times & 0x3F;
        }
        this.lastUpdate = lastModify;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "OpenFileResponse{" +
                "fileSize=" + this.fileSize +
                ", check=" + ByteUtils.bytesToHex(this.check) +
                ", lastUpdate=" + this.lastUpdate +
                ", fileHandle=" + ByteUtils.byteToHex(this.fileHandle) +
                ", error=" + this.code +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.fileHandle);
        dest.writeByte(this.code);
        dest.writeInt(this.fileSize);
        dest.writeByteArray(this.check);
        dest.writeParcelable(this.lastUpdate, flags);
    }
}
