/*
 * Builds command frames of formats 4, 5 and 6 that carry SpecialMsgData. Each final query method
 * reads one value from a protected hook, which subclasses override and which defaults to 0. It
 * passes that value to createPacketFor, which encodes it with FrameUtil.encodeCmd. On the shown
 * call paths commandType is always STORE, so every packet produced here comes out as format 4.
 */
package com.bralatix.android.sdk.protocol.packet;

import com.bralatix.android.sdk.protocol.frame.FrameUtil;
import com.bralatix.android.sdk.protocol.frame.LxMessage;
import com.bralatix.android.sdk.protocol.frame.ProtocolConstants;
import com.bralatix.android.sdk.protocol.special.SpecialMsgData;

public class PacketFactory {
    /**
     * Goes through createCommand to createPacketFor with STORE, giving a format 4 frame whose
     * command is the value from getSubCommand.
     */
    public final LxMessage createQuery() {
        byte subCommand = getSubCommand();
        return createCommand(ProtocolConstants.STORE, subCommand);
    }

    public LxMessage createFlagged(boolean flag) {
        return null;
    }

    /**
     * Same path as createQuery; only the hook that supplies the parameter differs.
     */
    public final LxMessage createAltQuery() {
        byte param = getParam();
        return createCommand(ProtocolConstants.STORE, param);
    }

    /**
     * Passes both SNIFF and STORE, but createPacketFor tests STORE first, so this is also a format
     * 4 frame, built from getIndex.
     */
    public final LxMessage createInfoQuery() {
        return createPacketFor(ProtocolConstants.SNIFF, ProtocolConstants.STORE, getIndex(), null);
    }

    /**
     * Sends no data, only the encoded length parameter.
     */
    public final LxMessage createDataQuery() {
        byte lengthParam = getLengthParam();
        return createCommandWithData(ProtocolConstants.STORE, lengthParam, null);
    }

    /**
     * 获得特殊命令码，默认为0
     *
     */
    protected byte getSubCommand() {
        return 0;
    }

    /**
     * 获得参数，默认为0
     *
     */
    protected byte getParam() {
        return 0;
    }

    /**
     * 获得索引，默认为0
     *
     */
    protected byte getIndex() {
        return 0;
    }

    /**
     * 获得数据查询长度参数，默认为0
     *
     */
    protected byte getLengthParam() {
        return 0;
    }

    /**
     * 构建常规命令帧
     *
     */
    private static LxMessage createCommand(short command, int param) {
        return createPacketFor(ProtocolConstants.SNIFF, command, param, null);
    }

    /**
     * 构建常规数据帧
     *
     */
    private static LxMessage createCommandWithData(short command, int Command, byte[] data) {
        return createPacketFor(ProtocolConstants.SNIFF, command, Command, data);
    }

    /**
     * The commandType test comes first, so STORE selects format 4 whatever commandReq is. Only a
     * non-STORE type with SNIFF reaches format 5, and any other pair reaches format 6, where both
     * values are narrowed to bytes.
     */
    private static LxMessage createPacketFor(short commandReq, short commandType, int param, byte[] data) {
        LxMessage packet;
        if (commandType == ProtocolConstants.STORE) {// 格式4
            packet = buildFrame(FrameUtil.encodeCmd(param, true), data);
        } else if (commandReq == ProtocolConstants.SNIFF) {// 格式5
            packet = buildSubPacket((byte) commandType, FrameUtil.encodeCmd(param, true), data);
        } else {// 格式6
            packet = buildPacket((byte) commandReq, (byte) commandType, FrameUtil.encodeCmd(param, true), data);
        }
        return packet;
    }

    /**
     * Gives a format 4 frame with cmd encoded using the true flag; createPacketUnswapped differs
     * only by passing false.
     */
    public static LxMessage createPacket(int cmd, byte[] data) {
        return createCommandWithData(ProtocolConstants.STORE, cmd, data);
    }

    /**
     * 构建非交换类型的Packet
     *
     */
    public static LxMessage createPacketUnswapped(int cmd, byte[] data) {
        // Both locals are fixed, so the STORE branch always runs and the result is a format 4
        // frame.
        LxMessage packet;
        short commandType = ProtocolConstants.STORE;
        short commandReq = ProtocolConstants.SNIFF;
        if (commandType == ProtocolConstants.STORE) { // 格式4
            packet = buildFrame(FrameUtil.encodeCmd(cmd, false), data);
        } else if (commandReq == ProtocolConstants.SNIFF) { // 格式5
            packet = buildSubPacket((byte) commandType, FrameUtil.encodeCmd(cmd, false), data);
        } else {
            // 格式6
            packet = buildPacket((byte) commandReq, (byte) commandType, FrameUtil.encodeCmd(cmd, false), data);
        }
        return packet;
    }

    /**
     * 构建格式4的packet
     *
     */
    private static LxMessage buildFrame(byte[] payload, byte[] data) {
        LxMessage packet = PacketBuilder.newPacket();
        packet.format = FrameUtil.combineFlags((byte) 0, (byte) 4);
        packet.tab = null;
        SpecialMsgData frameData = new SpecialMsgData(payload, data);
        packet.payload = frameData;
        // Narrowed to a byte as in PacketBuilder, so values above 127 read back negative.
        packet.length = (byte) frameData.dataLength();
        // Set last so that toBytes sees the complete frame.
        packet.check = packet.toBytes();
        return packet;
    }

    /**
     * 构建格式6的packet
     *
     */
    private static LxMessage buildPacket(byte commandReq, byte commandType, byte[] param, byte[] data) {
        LxMessage packet = PacketBuilder.newPacket();
        packet.format = FrameUtil.combineFlags((byte) 0, (byte) 6);
        packet.tab = null;
        // SpecialMsgData here takes commandType before commandReq, the reverse of this method's
        // parameters.
        SpecialMsgData frameData = new SpecialMsgData(commandType, commandReq, param, data);
        packet.payload = frameData;
        packet.length = (byte) frameData.dataLength();
        packet.check = packet.toBytes();
        return packet;
    }

    /**
     * 构建格式5的packet
     *
     */
    private static LxMessage buildSubPacket(byte commandType, byte[] param, byte[] data) {
        LxMessage packet = PacketBuilder.newPacket();
        packet.format = FrameUtil.combineFlags((byte) 0, (byte) 5);
        packet.tab = null;
        SpecialMsgData frameData = new SpecialMsgData(commandType, param, data);
        frameData.target = commandType;
        packet.payload = frameData;
        packet.length = (byte) frameData.dataLength();
        packet.check = packet.toBytes();
        return packet;
    }
}
