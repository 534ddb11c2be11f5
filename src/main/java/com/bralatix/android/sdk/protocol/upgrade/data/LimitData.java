package com.bralatix.android.sdk.protocol.upgrade.data;

/**
 * Fields of the limit reply (16 bytes), filled by DeviceController.requestInfo.
 */
public final class LimitData {
    /**
     * Each valueAtN holds the field read at byte offset N of the reply.
     */
    public int valueAt0;
    public int valueAt2;
    public int valueAt4;
    public int rideTime;
    public int valueAt12;
}
