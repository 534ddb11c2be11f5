/*
 * Rejects a click arriving within 500 ms of the last accepted one, with one timer shared by all
 * callers.
 */
package com.qihoo.esv.sdk.huawei.utils;

public final class FastClickGuard {

    private static long lastClickTime;
    private static final long THRESHOLD = 500;

    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Rejected clicks keep lastClickTime, e.g. clicks at 1000, 1300 and 1600 ms give false,
        // true, false.
        if (timeD < THRESHOLD) {
            return true;
        }
        lastClickTime = time;
        return false;

    }

}
