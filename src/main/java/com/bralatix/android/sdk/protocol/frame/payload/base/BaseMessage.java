package com.bralatix.android.sdk.protocol.frame.payload.base;

/**
 * Base message definition.
 */
public abstract class BaseMessage implements ParcelableDecodable {
    /**
     * 消息数据部分长度
     */
    protected int length;
    /**
     * 消息数据部分起始位置在完整包中的偏移位置
     */
    protected int offset;
    /**
     * 帧属性
     */
    protected byte flags;
    /**
     * 帧分块起始序列号
     */
    protected int seqStart;
    /**
     * 帧分块结束序列号
     */
    protected int seqEnd;

    /**
     * Length in bytes of the message data part.
     */
    public int getLength() {
        return length;
    }

    /**
     * Offset of the data part from the start of the full packet.
     */
    public int getOffset() {
        return offset;
    }

    /**
     * Get message frame flags.
     *
     * @return Frame flags.
     */
    public final byte getFlags() {
        return flags;
    }
}
