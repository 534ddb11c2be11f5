/*
 * Contract for objects that fill their own fields by decoding a byte array.
 */
package com.bralatix.android.sdk.protocol.frame.payload.base;

/**
 * Decoder
 */
public interface Decodable {
    void decode(final byte[] data);
}
