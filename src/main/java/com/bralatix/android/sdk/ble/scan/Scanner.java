/*
 * Minimal start and stop contract that DelegatingScanner and both platform scanners implement.
 */
package com.bralatix.android.sdk.ble.scan;

public interface Scanner {
    void start();

    void stop();
}
