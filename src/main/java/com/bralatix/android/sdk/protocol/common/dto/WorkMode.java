/*
 * Lists the device work modes, with helpers telling whether a mode is LOCK and whether it is
 * known, meaning anything but UNKNOWN.
 */
package com.bralatix.android.sdk.protocol.common.dto;

public enum WorkMode {
    UNKNOWN,
    IDLE,
    ASSISTED,
    RIDE,
    LOCK,
    REMOTE_CONTROL,
    UNWORK;

    public final boolean isLock() {
        return this == LOCK;
    }

    public final boolean isValid() {
        return this != UNKNOWN;
    }
}
