package com.bralatix.android.sdk.protocol.frame.payload.base;

/**
 * Define flag-oriented header.
 */
public abstract class BaseFlagHeader implements ParcelableDecodableWithOffset {
    /**
     * 帧类型
     */
    protected byte type;
    /**
     * 帧属性
     */
    protected byte flags;

    /**
     * Get header type.
     *
     * @return Type.
     */
    public final byte getType() {
        // Frame type byte, as set by the subclass decode.
        return type;
    }
}
