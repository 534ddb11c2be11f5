package com.bralatix.android.sdk.protocol.frame.payload.base;

import android.os.Parcelable;

/**
 * Parcelable that decodes itself from a byte array.
 */
public interface ParcelableDecodable extends Parcelable {
    /**
     * Fills this object's fields from the given raw bytes.
     */
    void decode(final byte[] data);
}
