package com.bralatix.android.sdk.protocol.upgrade.data;

/**
 * Ride values of the real-time reply, filled by Syncer.
 */
public final class RideData {
    /**
     * Package-private: classes of this package, such as Syncer, write them, and others use the
     * getters.
     */
    int speed;
    int mileage;
    int battery;
    public int dynamicMaxSpeed;

    public int getSpeed() {
        return speed;
    }

    public int getMileage() {
        return mileage;
    }

    public int getBattery() {
        return battery;
    }
}
