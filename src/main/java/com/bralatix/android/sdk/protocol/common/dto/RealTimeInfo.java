/*
 * Holds one snapshot of device state as public mutable fields. Instances are reused through a
 * lock-guarded singly linked free list, and obtain is the only way to get one outside the class.
 */
package com.bralatix.android.sdk.protocol.common.dto;

public final class RealTimeInfo {
    public WorkMode workMode;
    public int speed;
    public int mileage;
    public int totalMileage;
    public int battery;
    public int dynamicMaxSpeed;
    public int rideTime;
    public int totalRideTime;
    public int speedLimit;
    public int temperature;
    public long error;

    // 池化相关字段
    public static final Object POOL_LOCK = new Object();
    /**
     * Head of the free list; null means the list is empty, so obtain falls back to allocating a
     * new instance.
     */
    public static RealTimeInfo POOL = null;
    /**
     * Decremented by one each time obtain takes an instance from the list.
     */
    public static int sourceId = 0;
    public RealTimeInfo nextInPool;

    private RealTimeInfo() {  }

    public static RealTimeInfo obtain() {
        synchronized (POOL_LOCK) {
            if (POOL != null) {
                RealTimeInfo res = POOL;
                POOL = res.nextInPool;
                // Unlinking the taken node keeps it from still pointing into the list.
                res.nextInPool = null;
                sourceId--;
                return res;
            }
        }
        return new RealTimeInfo();
    }

    @Override
    public final String toString() {
        return "RealTimeInfo{" +
                "workMode=" + workMode +
                ", speed=" + speed +
                ", mileage=" + mileage +
                ", totalMileage=" + totalMileage +
                ", battery=" + battery +
                ", dynamicMaxSpeed=" + dynamicMaxSpeed +
                ", rideTime=" + rideTime +
                ", totalRideTime=" + totalRideTime +
                ", temp=" + temperature +
                ", error=" + error +
                '}';
    }
}
