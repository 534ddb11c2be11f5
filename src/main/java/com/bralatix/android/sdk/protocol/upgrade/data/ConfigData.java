package com.bralatix.android.sdk.protocol.upgrade.data;

/**
 * Error bits of the real-time reply, filled by Syncer.
 */
public final class ConfigData {
    /**
     * Four reply bytes at offset 10; a long holds all 32 unsigned bits.
     */
    public long error;
}
