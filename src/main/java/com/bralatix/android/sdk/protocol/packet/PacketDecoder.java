/*
 * Rebuilds messages from byte chunks that may arrive split or run together. Each decode call
 * appends the chunk to a Netty buffer kept between calls. It then repeatedly syncs to the two
 * frame-mark bytes, reads the format byte to learn whether a key byte and a varint tab follow, and
 * takes the frame size from the length field and the check level. Whole frames are cut off the
 * front of the buffer. toMsg splits a frame into fields and builds a payload for formats 1 to 6. A
 * frame whose toBytes() result differs from its check bytes is logged and dropped. decode is
 * synchronized because every call shares the buffer.
 */
package com.bralatix.android.sdk.protocol.packet;

import com.bralatix.android.sdk.protocol.core.Decoder;
import com.bralatix.android.sdk.protocol.frame.FrameUtil;
import com.bralatix.android.sdk.protocol.frame.LxMessage;
import com.bralatix.android.sdk.protocol.frame.MessagePayload;
import com.bralatix.android.sdk.protocol.general.GeneralMsgData;
import com.bralatix.android.sdk.protocol.special.SpecialMsgData;
import com.bralatix.android.sdk.util.ByteUtils;
import com.bralatix.android.sdk.util.Logger;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * LX 消息解码器
 * 将收到的原始字节流（可能分多次到达）解析成消息
 */
public class PacketDecoder extends Decoder<LxMessage> {

    // 缓存尚未拼接完整的数据
    private ByteBuf buffer = Unpooled.buffer(64);

    /**
     * @param data 收到的原始字节流，可能只是一个消息的一部分
     * @param out  解析出的消息追加到这个列表中，为 null 时新建列表
     * @return 追加了解析出的消息的列表；没有完整的消息时原样返回 out
     */
    @Override
    public final synchronized List<LxMessage> decode(byte[] data, List<LxMessage> out) {
        // Null or empty input leaves the buffer untouched and returns out as given, which may
        // itself be null.
        if ((data == null) || (data.length == 0)) {
            Logger.logErrorWithCause(simpleName, "decode: ", new Throwable("Empty data!"));
            return out;
        }
        // The chunk goes after any bytes left over from earlier calls, so a frame split across
        // calls is completed here.
        buffer.writeBytes(data);
        // Each pass cuts at most one frame, and the loop exits only through a break, when the
        // buffer holds too little for the next step.
        while (true) {
            // 同步到帧头 AA AA
            while (buffer.readableBytes() >= LxMessage.HEAD_SIZE
                    && !(buffer.getByte(buffer.readerIndex()) == LxMessage.FRAME_MARK_1
                    && buffer.getByte(buffer.readerIndex() + 1) == LxMessage.FRAME_MARK_2)) {
                // Bytes ahead of a frame mark are dropped one at a time. Once fewer than HEAD_SIZE
                // bytes remain they are kept for the next chunk.
                buffer.skipBytes(1);
            }
            // Indices below are absolute buffer positions, and the get calls peek without
            // consuming, so a frame that is still short stays buffered intact.
            int start = buffer.readerIndex();
            // head, format, key, and at least one byte of tab or length
            if (buffer.readableBytes() < LxMessage.HEAD_OFFSET + 2) {
                break;
            }
            byte format = buffer.getByte(start + LxMessage.HEAD_OFFSET);
            // The key flag puts one byte between the format byte and the tab.
            int keySize = LxMessage.hasKeyFlag(format) ? 1 : 0;
            if (buffer.readableBytes() < LxMessage.HEAD_OFFSET + 2 + keySize) {
                break;
            }
            // The tab's byte count is read in place from the varint that starts right after the
            // format and key bytes.
            int tabSize = LxMessage.hasTabFlag(format)
                    ? FrameUtil.readVarintLength(buffer, start + LxMessage.HEAD_OFFSET + 1 + keySize) : 0;
            // head, format, key, tab and length must be present before parseLength reads them
            int prefixSize = LxMessage.HEAD_OFFSET + 1 + keySize + tabSize + 1;
            if (buffer.readableBytes() < prefixSize) {
                break;
            }
            byte[] prefix = new byte[prefixSize];
            buffer.getBytes(start, prefix);
            int checkSize = FrameUtil.getLevel(format);
            // frameSize is the head plus the parsed length plus the check bytes that getLevel
            // gives for this format. For example, a HEAD_SIZE of 2, a length of 10 and 4 check
            // bytes mean 16 bytes must be buffered.
            int frameSize = LxMessage.HEAD_SIZE + LxMessage.parseLength(prefix) + checkSize;
            // The reader index has not moved, so the next call retries from the same frame mark.
            if (buffer.readableBytes() < frameSize) {
                Logger.logVerbose(simpleName, "decode: Incomplete data, waiting for next pkg.");
                break;
            }
            byte[] frame = new byte[frameSize];
            // Bytes are consumed only here, and the whole frame leaves the buffer whether or not
            // its check passes.
            buffer.readBytes(frame);
            LxMessage msg = toMsg(frame, keySize, tabSize, checkSize);
            if (!Arrays.equals(msg.toBytes(), msg.check)) {
                Logger.logErrorWithCause(simpleName, "decode: ",
                        new Throwable("Msg check failed! Data: \n" + ByteUtils.bytesToHex(frame)));
                // A failed frame is skipped whole, and scanning resumes right after it rather than
                // one byte past its mark.
                continue;
            }
            Logger.logInfo(simpleName, "decode: Parse msg success! " + msg.toString());
            // out is created lazily, so a call that yields no valid frame returns the caller's
            // list, or null.
            if (out == null) {
                out = new ArrayList<>();
            }
            out.add(msg);
        }
        // Compacts the buffer so consumed bytes don't pile up across calls; any partial frame
        // moves to the front.
        buffer.discardReadBytes();
        return out;
    }

    /**
     * Reads a frame in wire order: head, format, optional key, optional tab, length, then that
     * many payload bytes, then the check bytes.
     */
    private static LxMessage toMsg(byte[] frame, int keySize, int tabSize, int checkSize) {
        LxMessage msg = new LxMessage();
        int pos = 0;
        msg.head = Arrays.copyOfRange(frame, pos, pos + LxMessage.HEAD_SIZE);
        pos += LxMessage.HEAD_SIZE;
        msg.format = frame[pos++];
        if (keySize > 0) {
            msg.key = frame[pos++];
        }
        if (tabSize > 0) {
            msg.tab = Arrays.copyOfRange(frame, pos, pos + tabSize);
            pos += tabSize;
        }
        msg.length = frame[pos++];
        // The mask reads the length byte unsigned, so 0x90 means 144 payload bytes, not -112.
        byte[] payload = Arrays.copyOfRange(frame, pos, pos + (msg.length & 0xFF));
        pos += payload.length;
        // 格式1~3为一般帧，4~6为特殊帧；地址从payload的起始处读取
        byte type = (byte) (msg.format & 7);
        MessagePayload data = null;
        if (type >= 4 && type <= 6) {
            data = new SpecialMsgData();
        } else if (type >= 1 && type <= 3) {
            data = new GeneralMsgData();
        }
        // Types 0 and 7 leave payload null, but the message is still returned.
        if (data != null) {
            data.fillData(type, payload, 0);
            msg.payload = data;
        }
        // The check bytes follow the payload, so where they start depends on every optional field
        // read above.
        msg.check = Arrays.copyOfRange(frame, pos, pos + checkSize);
        return msg;
    }
}
