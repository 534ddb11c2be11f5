/*
 * Decodes a write reply of a handle, a status code and a received-byte count, and parcels the
 * three in that order.
 */
package com.bralatix.android.sdk.protocol.file.response;

import android.os.Parcel;

import com.bralatix.android.sdk.protocol.file.base.BaseResponse;

/**
 * 写文件反馈
 *
 */
public final class WriteFileResponse extends FileResponse {

    /**
     * 收到的字节数
     */
    private int length;

    public static final Creator<WriteFileResponse> CREATOR = new Creator<WriteFileResponse>() {
        @Override
        public WriteFileResponse createFromParcel(Parcel in) {
            return new WriteFileResponse(in);
        }

        @Override
        public WriteFileResponse[] newArray(int size) {
            return new WriteFileResponse[size];
        }
    };

    public WriteFileResponse() {
    }

    /**
     * Reads handle, code and length in writeToParcel order.
     */
    protected WriteFileResponse(Parcel in) {
        this.fileHandle = in.readByte();
        this.code = in.readByte();
        this.length = in.readInt();
    }

    @Override
    public BaseResponse parse(byte[] payload) {
        // Needs at least three bytes; unlike the open and check replies, it reads the count even
        // when the code is not valid, and it ignores any bytes after the third.
        if (payload == null || payload.length < 3) {
            return null;
        }
        int index = 0;
        this.fileHandle = payload[index];
        index += 1;
        setCode(payload[index]);
        index += 1;
        // The byte is sign-extended into the int, so 0xC8 is stored as -56; toString masks it with
        // 0xff to show 200.
        this.length = payload[index];
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "WriteFileResponse{" +
                "length=" + (this.length & 0xff) +
                ", fileHandle=" + this.fileHandle +
                ", error=" + this.code +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.fileHandle);
        dest.writeByte(this.code);
        dest.writeInt(this.length);
    }
}
