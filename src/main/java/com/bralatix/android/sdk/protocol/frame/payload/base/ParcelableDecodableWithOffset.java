/*
 * Parcelable whose fields are decoded from a byte array starting at offset.
 */
package com.bralatix.android.sdk.protocol.frame.payload.base;

import android.os.Parcelable;

/**
 * Decoder and Parcelable
 */
public interface ParcelableDecodableWithOffset extends Parcelable {
    void decode(final byte[] data, final int offset);
}
