/*
 * Assembles LxMessage frames: each builder starts from newPacket, sets a format byte from a flag
 * and a format number, attaches a GeneralMsgData payload, records its length, and finally fills
 * check from toBytes. buildKeyedPacket is the format 3 path that the shorter builders reuse, while
 * buildCommandPacket picks format 1, 2 or 3 from the command values.
 */
package com.bralatix.android.sdk.protocol.packet;

import com.bralatix.android.sdk.protocol.frame.FrameUtil;
import com.bralatix.android.sdk.protocol.frame.LxMessage;
import com.bralatix.android.sdk.protocol.frame.ProtocolConstants;
import com.bralatix.android.sdk.protocol.general.GeneralMsgData;

public final class PacketBuilder {
    /**
     * 构造分包Packet
     * @param tab 帧的TAB，为null时不带TAB
     * @param source 源地址
     * @param target 目标地址
     * @param data 要放到数据区的字节数组
     */
    public static LxMessage buildKeyedPacket(byte[] tab, byte source, byte target, byte channel, byte property, byte[] data) {
        LxMessage packet = newPacket();
        // Flag 64 marks that a TAB is present; with a null tab the flag is 0.
        byte frameBit;
        if(tab == null) {
            frameBit = (byte) 0;
        }
        else {
            frameBit = (byte) 64;
        }
        packet.format = FrameUtil.combineFlags(frameBit, (byte) 3);
        packet.tab = tab;
        // GeneralMsgData takes target before source, the reverse of this method's parameter order.
        GeneralMsgData frameData = new GeneralMsgData(target, source, channel, property, data);
        packet.payload = frameData;
        // The length is narrowed to a byte, so any length above 127 reads back negative when taken
        // as signed.
        packet.length = (byte)frameData.dataLength();
        // Computed last, after format, tab, payload and length are set, so the value reflects the
        // finished frame.
        packet.check = packet.toBytes();
        return packet;
    }

    /**
     * 新建空白LxMessage对象
     *
     */
    public static LxMessage newPacket() {
        LxMessage mLxMsg = new LxMessage();
        // Every frame built in this document starts with these two marker bytes.
        mLxMsg.head = new byte[] {LxMessage.FRAME_MARK_1, LxMessage.FRAME_MARK_2};
        return mLxMsg;
    }

    /**
     * 构造不带TAB的Packet
     * @param source 源地址
     * @param target 目标地址
     * @param channel 通道
     * @param property 属性
     * @param data 要放到GeneralMsgData数据区的字节数组
     */
    private static LxMessage buildPacketCore(byte source, byte target, byte channel, byte property, byte[] data) {
        return buildKeyedPacket(null, source, target, channel, property, data);
    }


    /**
     * 短构造函数
     *
     */
    public static LxMessage buildPacket(byte target, byte channel, byte property, byte[] data) {
        // INDEX goes in as the source address.
        return buildPacketCore(ProtocolConstants.INDEX, target, channel, property, data);
    }

    /**
     * 短构造函数
     *
     */
    public static LxMessage buildShortPacket(short commandReq, short commandType, byte code) {
        return buildCommandPacket(commandReq, commandType, ProtocolConstants.NEW_INDEX, code);
    }

    /**
     * 短构造函数
     * @param commandReq 命令请求识别码
     * @param index 索引
     * @param code 参数码
     */
    public static LxMessage buildCommandPacket(short commandReq, short commandType, byte index, byte code) {
        // With STORE as commandType the result is format 1, holding only index and code.
        // Otherwise, SNIFF as commandReq gives format 2, holding commandType, index and code. Any
        // other request goes to format 3, with commandReq as source, commandType as target, index
        // as channel and code as property. The casts keep only the low 8 bits of each short.
        if(commandType != ProtocolConstants.STORE) {
            if(commandReq != ProtocolConstants.SNIFF) {
                return buildPacketCore((byte) commandReq, (byte)commandType, index, code, null);
            }
            else {
                LxMessage packet = newPacket();
                // 格式码
                packet.format = FrameUtil.combineFlags((byte) 0, (byte) 2);
                packet.tab = null;
                GeneralMsgData frameData = new GeneralMsgData((byte) commandType, index, code);
                packet.payload = frameData;
                // 包内容长度
                packet.length = (byte)frameData.dataLength();
                packet.check = packet.toBytes();
                return packet;
            }
        }
        else {
            LxMessage packet = newPacket();
            // 数据格式码
            packet.format = FrameUtil.combineFlags((byte) 0, (byte) 1);
            packet.tab = null;
            GeneralMsgData frameData = new GeneralMsgData(index, code);
            packet.payload = frameData;
            packet.length = (byte)frameData.dataLength();
            packet.check = packet.toBytes();
            return packet;
        }
    }
}
