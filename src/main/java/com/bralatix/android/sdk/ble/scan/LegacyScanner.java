/*
 * Runs BLE scanning on a background thread through the adapter's startLeScan and stopLeScan,
 * handing the listener itself over as the scan callback. start launches a thread only when none is
 * alive, and that thread reports onScanStart, scans for scanPeriod milliseconds, stops, reports
 * onScanRoundEnd, and after the loop stops the scan again and reports onScanEnd. stop clears
 * scanning, interrupts and drops the thread, and stops the scan at once. Start, round-end and end
 * callbacks arrive on the scan thread.
 */
package com.bralatix.android.sdk.ble.scan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;

import java.util.Collections;

class LegacyScanner implements Scanner {
    private static final String TAG;
    private final BluetoothAdapter adapter;
    private ScanListener listener;
    private Thread scanThread;
    private long scanPeriod = 3000L;
    private volatile boolean scanning = false;

    static {
        TAG = "d";
    }

    public LegacyScanner(BluetoothAdapter adapter, ScanListener listener) {
        if (adapter == null) {
            throw new IllegalArgumentException("Adapter should not be null");
        } else {
            this.listener = listener;
            this.adapter = adapter;
        }
    }

    public final synchronized void start() {
        Collections.emptyList();
        this.startScanThread();
    }

    private synchronized void startScanThread() {
        // A call while a scan thread is alive does nothing, so repeated start calls do not stack
        // threads.
        if (this.scanThread != null && this.scanThread.isAlive()) {
            return;
        }

        if (this.scanThread != null) {
            this.scanThread.interrupt();
        }

        this.scanThread = new ScanThread();
        this.scanThread.setName(TAG);
        this.scanThread.start();
    }

    @TargetApi(18)
    public final synchronized void stop() {
        this.scanning = false;
        if (this.scanThread != null) {
            this.scanThread.interrupt();
            this.scanThread = null;
        }

        // Stopping here as well ends the scan without waiting for the thread to wake.
        this.adapter.stopLeScan(this.listener);
    }

    final class ScanThread extends Thread {
        @Override
        @TargetApi(18)
        public final void run() {
            try {
                LegacyScanner.this.scanning = true;
                LegacyScanner.this.listener.onScanStart();

                do {
                    synchronized(this) {
                        LegacyScanner.this.adapter.startLeScan(LegacyScanner.this.listener);
                    }

                    // A non-positive period still sleeps 3000 ms but skips the round-end report
                    // and ends the loop.
                    if (LegacyScanner.this.scanPeriod > 0L) {
                        Thread.sleep(LegacyScanner.this.scanPeriod);
                    } else {
                        Thread.sleep(3000L);
                    }

                    synchronized(this) {
                        LegacyScanner.this.adapter.stopLeScan(LegacyScanner.this.listener);
                    }

                    if (LegacyScanner.this.scanPeriod > 0L) {
                        LegacyScanner.this.listener.onScanRoundEnd();
                    }
                } while(LegacyScanner.this.scanning && LegacyScanner.this.scanPeriod > 0L && (LegacyScanner.this.scanThread != null && LegacyScanner.this.scanThread.isInterrupted()));
            } catch (InterruptedException e) {
                // stop() interrupts the sleep; the scan end is still reported below
            } finally {
                synchronized(this) {
                    LegacyScanner.this.adapter.stopLeScan(LegacyScanner.this.listener);
                }
            }

            LegacyScanner.this.listener.onScanEnd();
        }
    }
}
