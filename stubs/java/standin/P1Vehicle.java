/*
 * The P1 half of the vehicle stand-in (not the real device): a map of 2-byte registers that
 * function 1 reads and function 3 writes, the lock and remote-control commands that change the
 * work mode, the black-box log (function 5) and trip records (101), and the firmware transfer
 * (functions 7 to 10), all framed with the SDK's own FrameDecoder and FrameEncoder.
 */
package standin;

import com.bralatix.android.sdk.protocol.codec.FrameDecoder;
import com.bralatix.android.sdk.protocol.codec.FrameEncoder;
import com.bralatix.android.sdk.protocol.control.EMsg;
import com.bralatix.android.sdk.protocol.control.EMsgFactory;
import com.bralatix.android.sdk.util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public final class P1Vehicle extends Vehicle {

    /** Register r holds bytes 2r and 2r+1, little-endian, as the reads of register blocks show. */
    public final byte[] registers = new byte[512];
    /** The firmware bytes received, by the device byte of the transfer (10 = mcu, 11 = ble). */
    public final java.util.Map<Integer, byte[]> firmware = new java.util.HashMap<>();
    private final FrameDecoder decoder = new FrameDecoder();
    private final FrameEncoder encoder = new FrameEncoder();
    private byte[] upload;

    P1Vehicle() {
        put(22, text("sn").getBytes(StandardCharsets.US_ASCII));
        put(1, version("mcuVersion"));
        put(102, version("bleVersion"));
        for (String key : new String[]{"workMode:45", "battery:48", "speed:52", "headLight:210", "rideMode:49",
                "balancePoint:12", "steeringSensitivity:13", "pedalSensitivity:14", "lightStyle:196",
                "ambientBrightness:161", "ambientSwitch:197", "speedLimitSwitch:209", "speedLimit:42",
                "mileage:61", "rideTime:73"}) {
            String[] pair = key.split(":");
            put(Integer.parseInt(pair[1]), ByteUtils.longToBytesLittleEndian(get(pair[0]), 2));
        }
        put(55, ByteUtils.longToBytesLittleEndian(get("totalMileage"), 4));
        put(66, ByteUtils.longToBytesLittleEndian(get("totalRideTime"), 4));
    }

    /** "1.2.3" is stored as the bytes 0x01 0x23, which ProtocolUtils.formatHexBytes prints back. */
    private byte[] version(String key) {
        byte[] bytes = ByteUtils.longToBytesBigEndian(Long.parseLong("0" + text(key).replace(".", ""), 16), 2);
        ByteUtils.reverse(bytes);
        return bytes;
    }

    private void put(int register, byte[] value) {
        System.arraycopy(value, 0, registers, register * 2, value.length);
    }

    /** The value of a register pair as the stand-in holds it. */
    public int register(int register) {
        return (int) ByteUtils.readLongReverse(registers, register * 2, 2);
    }

    @Override
    public synchronized void write(byte[] data) {
        List<EMsg> messages = decoder.decode(data, null);
        if (messages == null) {
            return;
        }
        for (EMsg msg : messages) {
            handle(msg);
        }
    }

    private void handle(EMsg msg) {
        int register = msg.extra & 0xFF;
        switch (msg.function) {
            case 1:
                byte[] value = new byte[msg.data[0] & 0xFF];
                System.arraycopy(registers, register * 2, value, 0, value.length);
                answer(msg.device, msg.function, msg.extra, value);
                break;
            case 3:
                if (register == 110 || register == 111) {
                    registers[90] = (byte) (register == 110 ? 3 : 0);
                } else if (register == 120) {
                    registers[90] = (byte) (msg.data[0] == 1 ? 4 : 0);
                } else {
                    put(register, msg.data);
                }
                break;
            case 5:
                answer(msg.device, msg.function, msg.extra, logEntry(register | (msg.data[0] & 0xFF) << 8));
                break;
            case 101:
                answer(msg.device, msg.function, msg.extra, trip(register));
                break;
            case 7:
                upload = new byte[(int) ByteUtils.readLongReverse(msg.data, 0, 4) + 4];
                answer(msg.device, msg.function, (byte) 0, new byte[0]);
                break;
            case 8:
                System.arraycopy(msg.data, 0, upload, 4 + register * 128, msg.data.length);
                answer((byte) 13, msg.function, (byte) 0, new byte[]{msg.extra});
                break;
            case 9:
                System.arraycopy(msg.data, 0, upload, 0, 4);
                answer(msg.device, msg.function, (byte) 0, new byte[0]);
                break;
            case 10:
                firmware.put((int) msg.device, upload);
                answer(msg.device, msg.function, (byte) 1, new byte[0]);
                break;
            default:
                break;
        }
    }

    /** Log entries are 8 bytes at 4 offset units each from 1024 (first box) and 2048 (second). */
    private byte[] logEntry(int offset) {
        String[] entries = text(offset < 2048 ? "log1" : "log2").split(",");
        int index = (offset % 1024) / 4;
        byte[] entry = {-1, -1, -1, -1, -1, -1, -1, -1};
        if (index < entries.length && !entries[index].isEmpty()) {
            for (int i = 0; i < 8; i++) {
                entry[i] = (byte) Integer.parseInt(entries[index].substring(i * 2, i * 2 + 2), 16);
            }
        }
        return entry;
    }

    /** Trip record of a block: index, ride and stop seconds, distance and total distance. */
    private byte[] trip(int block) {
        String[] trip = text("trip" + block) == null ? new String[]{"0", "0", "0"} : text("trip" + block).split(",");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(ByteUtils.longToBytesLittleEndian(block, 2));
        for (String field : trip) {
            out.writeBytes(ByteUtils.longToBytesLittleEndian(Long.parseLong(field), 4));
        }
        out.writeBytes(ByteUtils.longToBytesLittleEndian(get("totalMileage"), 4));
        return out.toByteArray();
    }

    private void answer(byte device, byte function, byte extra, byte[] data) {
        reply(encoder.encode(EMsgFactory.buildMessage(device, function, extra, data)));
    }
}
