/*
 * Decodes a three-byte file check reply into a handle, a status code and a check result, and moves
 * the same three bytes through a Parcel.
 */
package com.bralatix.android.sdk.protocol.file.response;

import android.os.Parcel;

import com.bralatix.android.sdk.protocol.file.base.BaseResponse;

public final class FileCheckResponse extends FileResponse {

    public byte checkResult;

    public static final Creator<FileCheckResponse> CREATOR = new Creator<FileCheckResponse>() {
        @Override
        public FileCheckResponse createFromParcel(Parcel in) {
            return new FileCheckResponse(in);
        }

        @Override
        public FileCheckResponse[] newArray(int size) {
            return new FileCheckResponse[size];
        }
    };

    public FileCheckResponse() {
    }

    /**
     * Field order must match writeToParcel: checkResult, fileHandle, code.
     */
    protected FileCheckResponse(Parcel in) {
        this.checkResult = in.readByte();
        this.fileHandle = in.readByte();
        this.code = in.readByte();
    }

    @Override
    public BaseResponse parse(byte[] payload) {
        // Only an exact three-byte payload is accepted, laid out as handle, code, result; any
        // other length yields null.
        if (payload == null || payload.length != 3) {
            return null;
        }
        int index = 0;
        this.fileHandle = payload[index];
        index += 1;
        setCode(payload[index]);
        // On a failing code the result byte is not read, so checkResult stays 0 and isCheckSuccess
        // is false.
        if (!isValid()) {
            return this;
        }
        index += 1;
        this.checkResult = payload[index];
        return this;
    }

    /**
     * Only result byte 1 counts as success; 0 or any other value is false.
     */
    public boolean isCheckSuccess() {
        return this.checkResult == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "FileCheckResponse{" +
                "isCheckSuccess=" + this.isCheckSuccess() +
                ", fileHandle=" + this.fileHandle +
                ", error=" + this.code +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.checkResult);
        dest.writeByte(this.fileHandle);
        dest.writeByte(this.code);
    }
}
