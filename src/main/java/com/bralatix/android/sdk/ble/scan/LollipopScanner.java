/*
 * Runs BLE scanning with BluetoothLeScanner, acting as its own ScanCallback and as the Runnable of
 * a background scan thread. Each round starts a scan with the current filters in low-latency mode,
 * sleeps scanPeriod milliseconds, stops the scan and posts a round-end message, and when the loop
 * ends the scan is stopped again and an end message is posted. Every listener call goes through a
 * main-looper Handler, so results and lifecycle events reach the listener on the main thread in
 * posting order. stop clears scanning, interrupts the thread and stops the scanner directly.
 */
package com.bralatix.android.sdk.ble.scan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

@TargetApi(21)
public class LollipopScanner extends ScanCallback implements Scanner, Runnable {
    private static final String TAG;
    private final BluetoothAdapter adapter;
    private ScanListener listener;
    private Thread scanThread;
    private long scanPeriod = 3000L;
    private int scanMode = ScanSettings.SCAN_MODE_LOW_LATENCY;
    /**
     * Rebuilt on each thread start with one device-name filter per name; start passes an empty
     * collection, so scans run unfiltered.
     */
    private List<android.bluetooth.le.ScanFilter> filters = new ArrayList<>();
    private volatile boolean scanning = false;
    // Delivers scan events on the main thread: 0 start, 1 end, 2 result, 3 round end
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            byte[] scanRecord;
            switch(msg.what) {
                case 0:
                    LollipopScanner.this.listener.onScanStart();
                    break;
                case 1:
                    LollipopScanner.this.listener.onScanEnd();
                    break;
                case 2:
                    // msg.obj carries the ScanResult posted by onScanResult; scanRecord is null
                    // when the result has none.
                    ScanResult result = (ScanResult)msg.obj;
                    scanRecord = result.getScanRecord() != null ? result.getScanRecord().getBytes() : null;
                    LollipopScanner.this.listener.onLeScan(result.getDevice(), result.getRssi(), scanRecord);
                    break;
                case 3:
                    LollipopScanner.this.listener.onScanRoundEnd();
            }

        }
    };

    static {
        TAG = "c";
    }

    public LollipopScanner(BluetoothAdapter adapter, ScanListener listener) {
        if (adapter == null) {
            throw new IllegalArgumentException("Adapter should not be null");
        } else {
            this.listener = listener;
            this.adapter = adapter;
        }
    }

    /**
     * Returns without touching filters while a scan thread is alive, so a running scan's filters
     * never change under it.
     */
    private synchronized void startScanThread(Collection<String> deviceNames) {
        if (this.scanThread != null && this.scanThread.isAlive()) {
            return;
        }

        this.filters.clear();

        for (String deviceName : deviceNames) {
            this.filters.add((new ScanFilter.Builder()).setDeviceName(deviceName).build());
        }

        if (this.scanThread != null) {
            this.scanThread.interrupt();
        }

        this.scanThread = new Thread(this);
        this.scanThread.setName(TAG);
        this.scanThread.start();
    }

    private synchronized void stopScanner() {
        // getBluetoothLeScanner can return null, for example while Bluetooth is off, and stopping
        // is then skipped.
        BluetoothLeScanner scanner = this.adapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(this);
        }
    }

    public final synchronized void start() {
        this.startScanThread(Collections.emptyList());
    }

    public final synchronized void stop() {
        this.scanning = false;
        if (this.scanThread != null) {
            this.scanThread.interrupt();
            this.scanThread = null;
        }

        this.stopScanner();
    }

    /**
     * Called on a binder thread; the result is handed to the handler rather than straight to the
     * listener.
     */
    public void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);
        Message msg = this.handler.obtainMessage();
        msg.what = 2;
        msg.obj = result;
        this.handler.sendMessage(msg);
    }

    @TargetApi(21)
    public void run() {
        try {
            this.scanning = true;
            this.handler.sendEmptyMessage(0);

            do {
                synchronized(this) {
                    ScanSettings scanSettings = (new ScanSettings.Builder()).setScanMode(this.scanMode).build();
                    // A null scanner only logs, and the round still sleeps and reports its end.
                    BluetoothLeScanner scanner = this.adapter.getBluetoothLeScanner();
                    if (scanner != null) {
                        scanner.startScan(this.filters, scanSettings, this);
                    } else {
                        Log.d(TAG, "scan scanner is null");
                    }
                }

                // A non-positive period still sleeps 3000 ms but skips the round-end message and
                // ends the loop.
                if (this.scanPeriod > 0L) {
                    Thread.sleep(this.scanPeriod);
                } else {
                    Thread.sleep(3000L);
                }

                this.stopScanner();
                if (this.scanPeriod > 0L) {
                    this.handler.sendEmptyMessage(3);
                }
            } while(this.scanning && this.scanPeriod > 0L && this.scanThread != null && this.scanThread.isInterrupted());
        } catch (InterruptedException e) {
            // stop() interrupts the sleep; the scan end is still reported below
        } finally {
            this.stopScanner();
        }

        this.handler.sendEmptyMessage(1);
    }
}
