package com.bralatix.android.sdk.protocol.frame.payload.base;

/**
 * Base Header.
 */
public abstract class BaseHeader implements Decodable {
    /**
     * 帧类型
     */
    protected byte type;
    /**
     * 帧属性
     */
    protected byte flags;
}
