/*
 * A MessagePayload with no bytes: it reports length 0, returns a fresh empty array, and writes
 * nothing when filling or parceling.
 */
package com.bralatix.android.sdk.protocol.frame;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 空payload
 */
public final class EmptyPayload implements MessagePayload {
    
    public EmptyPayload() {
    }
    
    @Override
    public int dataLength() {
        return 0;
    }
    
    @Override
    public void fillData(byte type, byte[] data, int off) {
    }
    
    @Override
    public byte[] toData() {
        return new byte[0];
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
    
    /**
     * writeToParcel writes nothing, so createFromParcel must read nothing; otherwise fields
     * parceled after the payload, such as LxMessage's check bytes, would be read out of place.
     */
    public static final Parcelable.Creator<EmptyPayload> CREATOR             = new Parcelable.Creator<EmptyPayload>() {
        @Override
        public EmptyPayload createFromParcel(Parcel in) {
            return new EmptyPayload((byte) 0);
        }
        
        @Override
        public EmptyPayload[] newArray(int size) {
            return new EmptyPayload[size];
        }
    };
    
    protected EmptyPayload(byte unused) {
    }
}
