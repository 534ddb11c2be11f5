package com.bralatix.android.sdk.ble.scan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * A BLE scan that can be started and stopped.
 */
public interface Scanner {
    void start();

    void stop();

    @TargetApi(18)
    public interface ScanListener extends BluetoothAdapter.LeScanCallback {
        void onScanStart();

        void onScanRoundEnd();

        void onScanEnd();

        @Override
        void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);
    }
}
