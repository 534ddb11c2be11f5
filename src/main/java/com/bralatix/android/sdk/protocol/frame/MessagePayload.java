package com.bralatix.android.sdk.protocol.frame;

import android.os.Parcelable;

/**
 * 消息的数据部分
 */
public interface MessagePayload extends Parcelable {
    
    int dataLength();
    
    /**
     * Fill the <code>data</code> fields
     * @param data  the array to be filled
     * @param off   the offset of where to be filled
     */
    void fillData(byte type, byte[] data, int off);
    
    byte[] toData();
}
