package com.bralatix.android.sdk.util;

public final class ThreadUtils {

    public static final void sleepQuietly(final long timeout) {
        try {
            Thread.sleep(timeout);
        } catch (final InterruptedException ignored) {
            // Clears the interrupt flag, so callers cannot see that an interrupt happened.
            Thread.interrupted();
        }
    }
}
