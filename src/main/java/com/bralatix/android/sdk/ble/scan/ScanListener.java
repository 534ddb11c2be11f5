/*
 * Scan callback that adds start, round-end and end hooks to the platform's LE scan callback, which
 * reports each device, its RSSI and its raw record.
 */
package com.bralatix.android.sdk.ble.scan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

@TargetApi(18)
public interface ScanListener extends BluetoothAdapter.LeScanCallback {
    void onScanStart();

    void onScanRoundEnd();

    void onScanEnd();

    @Override
    void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);
}
