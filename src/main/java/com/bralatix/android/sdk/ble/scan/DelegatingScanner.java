/*
 * Chooses a scanner by platform level, LollipopScanner on API 21 and above and LegacyScanner
 * below, and passes start and stop straight to it. A null adapter is rejected with
 * IllegalArgumentException before any scanner is built.
 */
package com.bralatix.android.sdk.ble.scan;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;

public final class DelegatingScanner implements Scanner {
    private final Scanner delegate;

    public DelegatingScanner(BluetoothAdapter adapter, ScanListener callback) {
        if (adapter == null) {
            throw new IllegalArgumentException("Adapter should not be null");
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.delegate = new LollipopScanner(adapter, callback);
            } else {
                this.delegate = new LegacyScanner(adapter, callback);
            }

        }
    }

    public final void start() {
        this.delegate.start();
    }

    public final void stop() {
        this.delegate.stop();
    }
}
