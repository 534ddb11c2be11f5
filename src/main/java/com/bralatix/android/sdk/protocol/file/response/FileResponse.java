/*
 * Base reply for file operations: it adds a one-byte file handle to the status code and parcels
 * the handle, then the code. It does not override parse, so a plain instance fills only code, from
 * the first byte.
 */
package com.bralatix.android.sdk.protocol.file.response;

import android.os.Parcel;

import com.bralatix.android.sdk.protocol.file.base.BaseResponse;

/**
 * 文件操作反馈
 *
 */
public class FileResponse extends BaseResponse {
    public static final Creator<FileResponse> CREATOR = new Creator<FileResponse>() {
        @Override
        public FileResponse createFromParcel(Parcel in) {
            return new FileResponse(in);
        }

        @Override
        public FileResponse[] newArray(int size) {
            return new FileResponse[size];
        }
    };
    /**
     * 文件句柄
     */
    public byte fileHandle;

    public FileResponse() {
    }

    /**
     * Reads the handle and then the code, in writeToParcel order; subclass Parcel constructors
     * repeat these reads in their own order rather than calling this one.
     */
    protected FileResponse(Parcel in) {
        this.fileHandle = in.readByte();
        this.code = in.readByte();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "FileResponse{" +
                "fileHandle=" + this.fileHandle +
                ", error=" + this.code +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.fileHandle);
        dest.writeByte(this.code);
    }
}
