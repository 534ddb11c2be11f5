/*
 * Reply that carries only a status code, which the inherited parse takes from the first payload
 * byte; it is parcelled as that single byte.
 */
package com.bralatix.android.sdk.protocol.file.base;

import android.os.Parcel;

/**
 * 状态码反馈
 *
 */
public final class StatusResponse extends BaseResponse {
    public static final Creator<StatusResponse> CREATOR = new Creator<StatusResponse>() {
        @Override
        public StatusResponse createFromParcel(Parcel in) {
            return new StatusResponse(in);
        }

        @Override
        public StatusResponse[] newArray(int size) {
            return new StatusResponse[size];
        }
    };

    public StatusResponse() {
    }

    protected StatusResponse(Parcel in) {
    	super();
        this.code = in.readByte();
    }

    /**
     * Both 0 and 1 count as success here, so code 1 is valid for this reply though not for
     * BaseResponse.
     */
    @Override
    public boolean isValid() {
        return code == 0 || code == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(code);
    }
}
