/*
 * The SE half of the vehicle stand-in (not the real device): settings and queries by command
 * number (special frames), the name, version and upgrade-count queries and the firmware file
 * transfer by channel and property (general frames), and the log entries of command 7, all framed
 * with the SDK's own PacketDecoder and PacketEncoder. Replies go out on a small thread a few ms
 * after the write returns.
 */
package standin;

import com.bralatix.android.sdk.protocol.packet.PacketDecoder;
import com.bralatix.android.sdk.protocol.packet.PacketEncoder;
import com.bralatix.android.sdk.protocol.frame.LxMessage;
import com.bralatix.android.sdk.protocol.frame.ProtocolConstants;
import com.bralatix.android.sdk.protocol.general.GeneralMsgData;
import com.bralatix.android.sdk.protocol.packet.PacketBuilder;
import com.bralatix.android.sdk.protocol.packet.PacketFactory;
import com.bralatix.android.sdk.protocol.special.SpecialMsgData;
import com.bralatix.android.sdk.util.ByteUtils;
import com.bralatix.android.sdk.util.ChecksumUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class SEVehicle extends Vehicle {

    /** The firmware bytes received, by the board the file was written to (0x11, 0x12). */
    public final Map<Integer, byte[]> firmware = new HashMap<>();
    private final PacketDecoder decoder = new PacketDecoder();
    private final PacketEncoder encoder = new PacketEncoder();
    private final ScheduledExecutorService replies = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "SEVehicle");
        thread.setDaemon(true);
        return thread;
    });
    private byte[] upload;

    SEVehicle() {
    }

    @Override
    public synchronized void write(byte[] data) {
        List<LxMessage> messages = decoder.decode(data, null);
        if (messages == null) {
            return;
        }
        for (LxMessage msg : messages) {
            LxMessage answer = msg.payload instanceof SpecialMsgData
                    ? command((SpecialMsgData) msg.payload) : channel(msg, (GeneralMsgData) msg.payload);
            if (answer != null) {
                byte[] bytes = encoder.encode(answer);
                replies.schedule(() -> reply(bytes), 5, TimeUnit.MILLISECONDS);
            }
        }
    }

    /** Settings (type flag set) store the value; queries return it, LE. */
    private LxMessage command(SpecialMsgData data) {
        boolean write = (data.cmd[0] & ProtocolConstants.CMD_TYPE_FLAG) != 0;
        int cmd = data.cmd[0] & 0x1F;
        byte[] para;
        switch (cmd) {
            case 2: // real-time: the layout Syncer reads
                para = ByteUtils.concat(le(get("speed"), 2), le(get("mileage"), 4), le(get("battery"), 1),
                        le(get("dynamicMaxSpeed"), 2), le(get("seMode"), 1), le(get("error"), 4));
                break;
            case 4: // limits: ride time at offset 8
                para = ByteUtils.concat(new byte[8], le(get("rideTime"), 4), new byte[4]);
                break;
            case 5: // status
                para = ByteUtils.concat(le(get("totalMileage"), 4), le(get("totalRideTime"), 4), new byte[4]);
                break;
            case 6: // work mode
                para = le(get("seMode"), 1);
                break;
            case 7: // log entry by index; an empty entry ends the log
                para = logEntry(data.para[0] & 0xFF);
                break;
            default:
                String key = key(cmd);
                if (key == null) {
                    return null;
                }
                if (write) {
                    set(key, (int) ByteUtils.readLongReverse(data.para, 0, data.para.length));
                    if (cmd == 17) { // the lock also sets the work mode: 2 locked, 0 idle
                        set("seMode", get("lock") == 1 ? 2 : 0);
                    }
                    return PacketFactory.createPacketUnswapped(cmd, new byte[]{0});
                }
                para = le(get(key), 2);
                break;
        }
        return PacketFactory.createPacket(cmd, para);
    }

    private static String key(int cmd) {
        switch (cmd) {
            case 9: return "calibration";
            case 10: return "rideMode";
            case 11: return "balancePoint";
            case 12: return "steeringSensitivity";
            case 13: return "pedalSensitivity";
            case 17: return "lock";
            case 18: return "lightStyle";
            case 19: return "ambientSwitch";
            default: return null;
        }
    }

    /** Words 0, 4 and 8 LE, word 12 BE, as LogWriter reads them. */
    private byte[] logEntry(int index) {
        String entry = text("seLog" + index);
        if (entry == null) {
            return new byte[]{-1, -1, -1, -1};
        }
        String[] words = entry.split(",");
        return ByteUtils.concat(le(Long.parseLong(words[0]), 4), le(Long.parseLong(words[1]), 4),
                le(Long.parseLong(words[2]), 4), ByteUtils.longToBytesBigEndian(Long.parseLong(words[3]), 4));
    }

    /** General frames: the payload bytes are source, target, channel, property, para. */
    private LxMessage channel(LxMessage msg, GeneralMsgData data) {
        byte[] raw = data.toData();
        byte host = raw[0];
        byte board = raw[1];
        byte[] para = data.para;
        byte[] answer = null;
        if (data.channel == ProtocolConstants.NEW_INDEX) {
            if (data.property == ProtocolConstants.PROPERTY_NAME) {
                answer = text("sn").getBytes(StandardCharsets.US_ASCII);
            } else if (data.property == ProtocolConstants.PROPERTY_VERSIONS) {
                answer = ByteUtils.concat(new byte[]{ProtocolConstants.DEVICE_PRIMARY}, version("mcuVersion"),
                        version("bootloaderVersion"), new byte[]{ProtocolConstants.DEVICE_SECONDARY},
                        version("bleVersion"), version("bootloaderVersion"));
            }
        } else if (data.channel == ProtocolConstants.TYPE_COMMAND) {
            // upgrade count, then the app version of the board
            answer = ByteUtils.concat(le(get("upgrades." + (board & 0xFF)), 4), version("mcuVersion"));
        } else if (data.channel == ProtocolConstants.HOST_ADDRESS) {
            answer = new byte[]{0};
        } else if (data.channel == ProtocolConstants.FILE_CHANNEL) {
            answer = file(board, (byte) (data.property & ~ProtocolConstants.CMD_FLAG), para);
        }
        if (answer == null) {
            return null;
        }
        return PacketBuilder.buildKeyedPacket(msg.tab, board, host, data.channel, data.property, answer);
    }

    /** Open, write (offset LE), check (CRC of the bytes received) and close; handle 1. */
    private byte[] file(byte board, byte op, byte[] para) {
        if (op == ProtocolConstants.CMD_OPEN_FILE) {
            upload = new byte[0];
            return ByteUtils.concat(new byte[]{1, 0}, new byte[8]);
        } else if (op == ProtocolConstants.CMD_WRITE_FILE) {
            int offset = (int) ByteUtils.readLongReverse(para, 1, 4);
            byte[] chunk = Arrays.copyOfRange(para, 5, para.length);
            upload = Arrays.copyOf(upload, Math.max(upload.length, offset + chunk.length));
            System.arraycopy(chunk, 0, upload, offset, chunk.length);
            return new byte[]{1, 0, (byte) chunk.length};
        } else if (op == ProtocolConstants.CMD_CHECK_FILE) {
            boolean ok = para.length == 13 && ByteUtils.readLongReverse(para, 1, 4) == upload.length
                    && (int) ByteUtils.readLongReverse(para, 9, 4) == ChecksumUtils.calculate(upload);
            return new byte[]{1, 0, (byte) (ok ? 1 : 0)};
        } else if (op == ProtocolConstants.CMD_CLOSE_FILE) {
            firmware.put(board & 0xFF, upload);
            set("upgrades." + (board & 0xFF), get("upgrades." + (board & 0xFF)) + 1);
            return new byte[]{0};
        }
        return null;
    }

    /** "1.2.3" as VersionFormat reads it: patch (2, LE), minor, major. */
    private byte[] version(String key) {
        String[] parts = text(key).split("\\.");
        return ByteUtils.concat(le(Long.parseLong(parts[2]), 2), new byte[]{(byte) Integer.parseInt(parts[1]),
                (byte) Integer.parseInt(parts[0])});
    }

    private static byte[] le(long value, int size) {
        return ByteUtils.longToBytesLittleEndian(value, size);
    }
}
