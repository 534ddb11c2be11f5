package com.bralatix.android.sdk.protocol.upgrade.data;

import com.bralatix.android.sdk.util.ByteUtils;

/**
 * Splits the real-time reply into ride, mode and error values. The reply layout cannot be derived
 * from the code; this one is chosen, LE like the other SE fields: speed (2), mileage (4),
 * battery (1), dynamic max speed (2), mode (1), error (4).
 */
public final class Syncer {
    private final RideData rideData;
    private final ModeData modeData;
    private final ConfigData configData;

    public Syncer(RideData rideData, ModeData modeData, ConfigData configData) {
        this.rideData = rideData;
        this.modeData = modeData;
        this.configData = configData;
    }

    /**
     * The layout spans 14 bytes; error, the last field, takes offsets 10 to 13.
     */
    public void parse(byte[] data) {
        // Low byte first: for example, bytes 0x2C 0x01 give a speed of 300.
        rideData.speed = (int) ByteUtils.readLongReverse(data, 0, 2);
        rideData.mileage = (int) ByteUtils.readLongReverse(data, 2, 4);
        rideData.battery = (int) ByteUtils.readLongReverse(data, 6, 1);
        rideData.dynamicMaxSpeed = (int) ByteUtils.readLongReverse(data, 7, 2);
        modeData.parse(data, 9);
        configData.error = ByteUtils.readLongReverse(data, 10, 4);
    }
}
