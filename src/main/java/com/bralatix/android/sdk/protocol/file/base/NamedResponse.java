/*
 * Reply holding a number and a text, both decoded from the start of the payload; only those two
 * fields travel through a Parcel.
 */
package com.bralatix.android.sdk.protocol.file.base;

import android.os.Parcel;

import com.bralatix.android.sdk.protocol.frame.VersionFormat;
import com.bralatix.android.sdk.util.ByteUtils;

public final class NamedResponse extends BaseResponse {
    public static final Creator<NamedResponse> CREATOR = new Creator<NamedResponse>() {
        @Override
        public NamedResponse createFromParcel(Parcel in) {
            return new NamedResponse(in);
        }

        @Override
        public NamedResponse[] newArray(int size) {
            return new NamedResponse[size];
        }
    };

    public int value;
    public String text;

    public NamedResponse() {
    }

    /**
     * Reads value and then text, the order writeToParcel writes them; code is not parcelled, so a
     * recreated instance keeps -2 and isValid is false.
     */
    protected NamedResponse(Parcel in) {
        this.value = in.readInt();
        this.text = in.readString();
    }

    /**
     * Does not call the base parse, so code is left as it was and the first byte is read as part
     * of the four-byte value rather than as a status.
     */
    @Override
    public BaseResponse parse(byte[] payload) {
        int index = 0;
        // 数值与文本都从数据起始处解析
        this.value = (int) ByteUtils.readLongReverseAlt(payload, index, 4);
        this.text = VersionFormat.format(payload, index);
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.value);
        dest.writeString(this.text);
    }
}
