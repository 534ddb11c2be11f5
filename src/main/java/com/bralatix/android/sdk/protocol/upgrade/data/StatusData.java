package com.bralatix.android.sdk.protocol.upgrade.data;

/**
 * Fields of the status reply (12 bytes, LE), filled by DeviceController.requestInfo.
 */
public final class StatusData {
    public int totalMileage;
    public int totalRideTime;
    /**
     * Named by its byte offset, 8, in the 12-byte reply.
     */
    public int valueAt8;
}
