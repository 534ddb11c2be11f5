/*
 * Reassembles byte fragments into one EMsg frame at a time, keeping unfinished bytes in a Netty
 * buffer between calls. A fragment that starts with the two fixed head bytes starts a new frame. A
 * fragment without them is appended only if bytes are already buffered and the 500 ms deadline set
 * by the last incomplete attempt has not passed. Each call copies everything buffered, unmasks the
 * copy with the XOR key table, and checks the length byte and then the trailing checksum before
 * splitting the fields into an EMsg. The buffer is cleared on success, on a failed length or
 * checksum check, on timeout and whenever a new head arrives.
 */
package com.bralatix.android.sdk.protocol.codec;

import com.bralatix.android.sdk.protocol.control.EMsg;
import com.bralatix.android.sdk.protocol.control.ProtocolUtils;
import com.bralatix.android.sdk.protocol.core.Decoder;
import com.bralatix.android.sdk.util.ByteUtils;
import com.bralatix.android.sdk.util.Logger;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息解码器
 * 将收到的原始字节流（可能分多次到达）解析成消息
 */
public class FrameDecoder extends Decoder<EMsg> {
    
    /**
     * Wall-clock millis by which the next headless fragment must arrive. It is set 500 ms ahead
     * each time the buffered bytes are still incomplete, and it is only consulted while the buffer
     * holds data.
     */
    protected      long       timeoutDeadline = 0;
    // 缓存尚未拼接完整的数据
    private        ByteBuf    buffer;
    
    
    {
        // Holds the raw, still-masked bytes of the frame being assembled; 64 is only the starting
        // capacity, and writeBytes grows it as needed.
        buffer = Unpooled.buffer(64);
    }
    
    /**
     * 开始解析字节流为消息
     * @param fromBle   收到的原始字节流，可能只是一个消息的一部分
     * @param pkgs      解析出的消息追加到这个列表中，为 null 时新建列表
     * @return  追加了解析出的消息的列表；数据为空、不完整、无效或校验失败时返回 null
     */
    @Override
    public final synchronized List<EMsg> decode(byte[] fromBle, List<EMsg> pkgs) {
        // Synchronized because buffer and timeoutDeadline carry state across calls; fragments of
        // one frame must reach the same instance in arrival order. Empty input returns null and
        // leaves any buffered bytes untouched.
        if ((fromBle == null) || (fromBle.length == 0)) {
            Logger.logErrorWithCause(simpleName, "decode: ", new Throwable("Empty data!"));
            return null;
        }

        // A head-marked fragment must also be longer than overheadSize; a shorter one that starts
        // with those bytes is treated as a continuation fragment.
        boolean isPkgHead = fromBle.length > EMsg.overheadSize &&
                fromBle[0] == 85 && fromBle[1] == -85;

        if (!isPkgHead) {
            // A fragment without a packet head is dirty unless earlier data is buffered
            if (buffer.writerIndex() <= 0) {
                Logger.logWarn(simpleName, "decode: dirty data, drop.");
                return null;
            }
            
            // The rest of a packet must arrive before the deadline
            if (System.currentTimeMillis() > timeoutDeadline) {
                Logger.logWarn(simpleName, "decode: This pkg data is timeout, drop it.");
                buffer.clear();
                return null;
            }
        } else {
            // A new packet head drops what is left of an unfinished one
            buffer.clear();
        }

        buffer.writeBytes(fromBle);
        
        // restore reader index.
        buffer.resetReaderIndex();
        // No mark is set on buffer, so the reset above rewinds to the start and bodyBytes receives
        // every fragment buffered so far. Masking only this copy leaves the buffer raw, so an
        // incomplete frame is unmasked again from scratch on the next call.
        byte[] bodyBytes = new byte[buffer.readableBytes()];
        buffer.readBytes(bodyBytes);

        // The first bound covers the head, the five single-byte fields toMsg reads and the
        // checksum, so toMsg never sizes data negatively. The second bound lets isCompleteMsg
        // subtract prefixSize and checksumSize without going below zero.
        if (bodyBytes.length < EMsg.headSize + 5 + EMsg.checksumSize
                || bodyBytes.length < EMsg.prefixSize + EMsg.checksumSize) {
            Logger.logWarn(simpleName, "decode: data too short, drop.");
            buffer.clear();
            return null;
        }

        // 进行数据的掩码解算
        applyMask(bodyBytes);

        final boolean isCompleted = isCompleteMsg(bodyBytes);
        if (!isCompleted) {
            // The incomplete bytes stay in the buffer, and the next headless fragment is appended
            // if it arrives in time; for example, a time of 1000 here gives a deadline of 1500.
            timeoutDeadline = System.currentTimeMillis() + 500;
            Logger.logVerbose(simpleName, "decode: Incomplete data, waiting for next pkg, timeout is " + timeoutDeadline);
            return null;
        }

        // restore reader index.
        buffer.resetReaderIndex();
        // The checksum comes from the last checksumSize bytes of everything buffered, which can
        // lie past the declared length when extra bytes arrived.
        byte[] chk = new byte[EMsg.checksumSize];
        // 拷贝原始数据包中包含的校验和，用用来后面对解算后的数据进行校验
        System.arraycopy(bodyBytes, bodyBytes.length - EMsg.checksumSize, chk, 0, EMsg.checksumSize);
        // 校验和倒置
        final int sum_in_pkg = (int) ByteUtils.readLongReverse(chk, 0, 2);
        // 解密后的原始数据包（去掉开始端和校验端）
        byte[] msgOriginal = new byte[bodyBytes.length - EMsg.headSize - EMsg.checksumSize];
        System.arraycopy(bodyBytes, 2, msgOriginal, 0, msgOriginal.length);

        // The stored sum was read from two bytes in reversed order. The computed sum runs over the
        // unmasked bytes from index 2, bodyBytes.length minus headSize and checksumSize of them.
        int sum_use_for_msg_changed = ProtocolUtils.checksum(msgOriginal);
        boolean checksumIsOK = sum_use_for_msg_changed == sum_in_pkg;

        if (checksumIsOK) {
            // The buffer is refilled with the unmasked copy so that toMsg reads decoded fields,
            // then cleared so the next call starts a fresh frame.
            buffer.clear();
            buffer.writeBytes(bodyBytes);
            final EMsg msgObject = toMsg(buffer);
            buffer.clear();

            Logger.logInfo(simpleName, "decode: Parse msg success! " + msgObject.toString());
            // A caller's list is appended to; at most one message is added per call.
            if (pkgs == null) {
                pkgs = new ArrayList<>();
            }
            pkgs.add(msgObject);
        } else {
            Logger.logErrorWithCause(simpleName, "decode: ", new Throwable("Msg sum check failed! Data: \n" + ByteUtils.bytesToHex(bodyBytes)));

            // Must clear the information of buffer
            buffer.clear();
            return null;
        }

        return pkgs;
    }
    
    // 比较实际数据长度与消息中第3字节记录的长度
    private boolean isCompleteMsg(byte[] msg) {
        // realLength counts the bytes between prefix and checksum. With 10 such bytes, a length
        // byte of 10 or less is complete and 11 or more waits; bytes beyond the declared length
        // still pass.
        int realLength = msg.length - EMsg.prefixSize - EMsg.checksumSize;
        int lengthInMsg = msg[2] & 0xff;
        if (realLength >= lengthInMsg) {
            return true;
        }
        Logger.logWarn(simpleName, "isCompleteMsg: not complete msg, real msg length->" + realLength
                + ", length from msg->" + lengthInMsg);
        return false;
    }
    
    /**
     * Reads the fields in wire order from the buffer's reader index. data gets every byte between
     * the five single-byte fields and the final checksumSize bytes.
     */
    private static EMsg toMsg(ByteBuf buf) {
        byte[] head = new byte[EMsg.headSize];
        buf.readBytes(head);
        byte length = buf.readByte();
        byte encryption = buf.readByte();
        byte device = buf.readByte();
        byte function = buf.readByte();
        byte extra = buf.readByte();
        byte[] data = new byte[buf.readableBytes() - EMsg.checksumSize];
        buf.readBytes(data);
        byte[] checksum = new byte[EMsg.checksumSize];
        buf.readBytes(checksum);
        EMsg msg = new EMsg();
        msg.header = head;
        msg.length = length;
        msg.encryption = encryption;
        msg.device = device;
        msg.function = function;
        msg.extra = extra;
        msg.data = data;
        msg.checksum = checksum;
        return msg;
    }
    
    // 从第5字节起与密钥表异或，起始位置由第4字节决定
    private static void applyMask(byte[] buffer) {
        // Byte 3 stays unmasked and seeds the key index, which wraps modulo 256: with byte 3 equal
        // to 254, bytes 4, 5 and 6 use table entries 254, 255 and 0. XOR with the same entries
        // undoes the masking, so this reverses FrameEncoder.postProcess.
        int k = buffer[3] & 0xff;
        int keyIndex = 0;
        
        for (int i = 4; i < buffer.length; i++) {
            keyIndex = k % 256;
            buffer[i] = (byte) (buffer[i] ^ XorKeys.KEY_TABLE[keyIndex]);
            k++;
        }
    }
}
