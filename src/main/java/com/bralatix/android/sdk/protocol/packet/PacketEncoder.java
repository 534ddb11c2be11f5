/*
 * Encodes a message as its head, then the bytes LxMessage.serialize gives, then its check bytes;
 * transform passes bytes through unchanged and postProcess does nothing.
 */
package com.bralatix.android.sdk.protocol.packet;

import com.bralatix.android.sdk.protocol.core.Encoder;
import com.bralatix.android.sdk.protocol.frame.LxMessage;
import com.bralatix.android.sdk.util.ByteUtils;

/**
 * LX 消息编码器: head + 消息内容 + check；本协议没有转义。
 */
public class PacketEncoder extends Encoder<LxMessage> {

    @Override
    protected final byte[] serialize(LxMessage in) {
        return ByteUtils.concat(in.head, LxMessage.serialize(in), in.check);
    }

    @Override
    protected final byte[] transform(byte[] source) {
        return source;
    }

    @Override
    protected final void postProcess(byte[] data) {
    }
}
