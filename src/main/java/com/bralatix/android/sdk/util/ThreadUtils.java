package com.bralatix.android.sdk.util;

public final class ThreadUtils {

    public static final void sleepQuietly(final long timeout) {
        try {
            Thread.sleep(timeout);
        } catch (final InterruptedException ignored) {
            // Restores the interrupt flag, so callers can see that an interrupt happened.
            Thread.currentThread().interrupt();
        }
    }
}
