package com.bralatix.android.sdk.protocol.upgrade.data;

/**
 * The device's raw mode byte, read from a reply at the given offset.
 */
public final class ModeData {
    private byte mode;

    public void parse(byte[] data, int offset) {
        // A reply too short for the offset keeps the previous mode, which starts at 0.
        if (data != null && data.length > offset) {
            mode = data[offset];
        }
    }

    public byte getMode() {
        return mode;
    }
}
