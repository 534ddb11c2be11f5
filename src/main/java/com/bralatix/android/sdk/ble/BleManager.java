/*
 * Drives one BLE GATT connection: callers set adapter and the four UUID strings, then connect to
 * an address, and the GATT callback tracks the link state, discovers services once connected,
 * turns on notifications, installs a DataWriter that sends data in chunks, and reports READY.
 * State changes go to weakly held ConnectionStateListeners, notification bytes go to
 * notifyListener, and scan events from a DelegatingScanner pass through scanCallback to
 * scanListener. adapter must be assigned before connect or scan, and setUuids must be called
 * before service discovery, because onServicesDiscovered reads those UUIDs.
 */
package com.bralatix.android.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.bralatix.android.sdk.ble.scan.DelegatingScanner;
import com.bralatix.android.sdk.ble.scan.ScanListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class BleManager {
    /**
     * Listeners are held weakly so registering one does not keep it alive; WeakReference keeps
     * Object identity equals, so duplicates are filtered by comparing referents in
     * addConnectionStateListener, and cleared references stay in the set but are skipped on
     * notify.
     */
    private final Set<WeakReference<ConnectionStateListener>> listeners = Collections.newSetFromMap(new HashMap<>());
    /**
     * Must be set before connect or scan; connect dereferences it directly, while
     * isBluetoothEnabled treats null as disabled.
     */
    public BluetoothAdapter adapter;
    /**
     * Largest chunk in bytes that a DataWriter sends per characteristic write; 20 is the attribute
     * payload for the default ATT MTU of 23.
     */
    int packetSize = 20;
    public BluetoothDevice device;
    /**
     * Current connection; connect disconnects and closes it before replacing it.
     */
    public BluetoothGatt gatt;
    private DelegatingScanner scanner;
    public ScanListener scanListener;
    public NotifyListener notifyListener;
    /**
     * Null until onServicesDiscovered finds the service and notify characteristic; each successful
     * discovery builds a new writer bound to that discovery's gatt.
     */
    public DataWriter dataWriter;
    /**
     * Written on the GATT callback thread and read from any thread through isConnected, hence
     * volatile.
     */
    volatile State state = State.DISCONNECTED;
    /**
     * Released by each onCharacteristicWrite, so a chunked write sends its next chunk only once
     * the stack is done with the last one.
     */
    private final Semaphore chunkWritten = new Semaphore(0);
    /**
     * Forwards scanner events to whatever scanListener holds at delivery time, so the public
     * listener can be swapped or cleared during a scan without rebuilding the scanner.
     */
    private ScanListener scanCallback = new ScanListener() {
        public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (BleManager.this.scanListener != null) {
                BleManager.this.scanListener.onLeScan(device, rssi, scanRecord);
            }

        }

        public final void onScanStart() {
            if (BleManager.this.scanListener != null) {
                BleManager.this.scanListener.onScanStart();
            }

        }

        public final void onScanRoundEnd() {
            if (BleManager.this.scanListener != null) {
                BleManager.this.scanListener.onScanRoundEnd();
            }

        }

        public final void onScanEnd() {
            if (BleManager.this.scanListener != null) {
                BleManager.this.scanListener.onScanEnd();
            }

        }
    };
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Released for every completed write, including single-packet ones, which is why
            // chunked writes drain permits before each chunk.
            BleManager.this.chunkWritten.release();
        }

        // Maps the platform's four connection states onto State; any other code leaves the
        // previous state and still notifies it again.
        public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Log.i("BleManager", "---onConnectionStateChange---" + newState);
            // The status argument is ignored; only newState decides the mapping.
            switch(newState) {
                case BluetoothProfile.STATE_DISCONNECTED:
                    BleManager.this.state = BleManager.State.DISCONNECTED;
                    break;
                case BluetoothProfile.STATE_CONNECTING:
                    BleManager.this.state = BleManager.State.CONNECTING;
                    break;
                case BluetoothProfile.STATE_CONNECTED:
                    BleManager.this.state = BleManager.State.CONNECTED;
                    break;
                case BluetoothProfile.STATE_DISCONNECTING:
                    BleManager.this.state = BleManager.State.DISCONNECTING;
            }

            BleManager.this.notifyConnectionStateChanged(BleManager.this.state);
            // Discovery starts whenever the mapped state counts as connected, and its result
            // arrives in onServicesDiscovered.
            if (BleManager.this.isConnected()) {
                gatt.discoverServices();
            }

        }

        public final void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
        }

        public final void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);

            // A failure here is logged and leaves state at CONNECTED with dataWriter unchanged,
            // for example a null UUID string (UUID.fromString throws) or a missing service or
            // notify characteristic (the lookup returns null and the next call throws).
            try {
                BluetoothGattService bluetoothGattService = gatt.getService(UUID.fromString(BleManager.this.serviceUuid));
                BluetoothGattCharacteristic notifyCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString(BleManager.this.characteristicUuid));
                final BluetoothGattCharacteristic writeCharacteristic = gatt.getService(UUID.fromString(BleManager.this.writeServiceUuid)).getCharacteristic(UUID.fromString(BleManager.this.writeCharacteristicUuid));
                // Client Characteristic Configuration descriptor, used to switch notifications on
                BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // This write completes asynchronously in onDescriptorWrite, which reports
                    // READY a second time.
                    gatt.writeDescriptor(descriptor);
                }

                // Turns on local delivery to onCharacteristicChanged; the descriptor write above
                // asks the remote device to send the notifications.
                gatt.setCharacteristicNotification(notifyCharacteristic, true);
                // Outgoing data is written to the characteristic from
                // writeServiceUuid/writeCharacteristicUuid, while notifications are switched on
                // for the other one.
                BleManager.this.dataWriter = new DataWriter() {
                    // Synchronized on this writer, so two threads writing through it cannot
                    // interleave their chunks.
                    public final synchronized boolean write(byte[] data) {
                        if (data != null && data.length != 0) {
                            if (data.length <= BleManager.this.packetSize) {
                                writeCharacteristic.setValue(data);
                                // Fits in one packet; the return value only says whether the stack
                                // accepted the write, not that it finished.
                                return gatt.writeCharacteristic(writeCharacteristic);
                            } else {
                                // Send the data in chunks of at most packetSize bytes
                                boolean result = true;
                                int chunkLength;

                                // remaining counts the unsent bytes, so data.length - remaining is
                                // the next offset. Example: 45 bytes with packetSize 20 go out as
                                // 20, 20 and 5 bytes.
                                for(int remaining = data.length; remaining > 0; remaining -= chunkLength) {
                                    chunkLength = remaining > BleManager.this.packetSize ? BleManager.this.packetSize : remaining;
                                    byte[] send = new byte[chunkLength];
                                    System.arraycopy(data, data.length - remaining, send, 0, chunkLength);
                                    writeCharacteristic.setValue(send);
                                    // Drops permits left by earlier completions, such as a prior
                                    // single-packet write, so the wait below ends only on this
                                    // chunk's callback.
                                    BleManager.this.chunkWritten.drainPermits();
                                    result = gatt.writeCharacteristic(writeCharacteristic);
                                    // A chunk the stack refuses ends the write, and false is
                                    // returned.
                                    if (!result) {
                                        break;
                                    }

                                    try {
                                        // The next chunk waits for this one's onCharacteristicWrite
                                        // (at most a second), as the stack takes one write at a
                                        // time; an interrupt ends only the wait, restores the flag
                                        // and sending goes on.
                                        BleManager.this.chunkWritten.tryAcquire(1L, TimeUnit.SECONDS);
                                    } catch (InterruptedException e) {
                                        Thread.currentThread().interrupt();
                                    }
                                }

                                // True only if every chunk was accepted by the stack.
                                return result;
                            }
                        } else {
                            return false;
                        }
                    }
                };
                // READY is reported as soon as the writer exists, without waiting for the
                // descriptor write to finish.
                BleManager.this.state = BleManager.State.READY;
                BleManager.this.notifyConnectionStateChanged(BleManager.this.state);
            } catch (Exception e) {
                Log.i("BleManager", "---onServicesDiscovered---Exception=" +  e.toString());
                e.printStackTrace();
            }

        }

        public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // Only a completed Client Characteristic Configuration write that enabled
            // notifications reports READY; the write status is not checked.
            if (descriptor.getUuid().toString().equals("00002902-0000-1000-8000-00805f9b34fb")) {
                if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                    BleManager.this.state = BleManager.State.READY;
                    BleManager.this.notifyConnectionStateChanged(BleManager.this.state);
                }
            }
        }

        public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Runs on the GATT callback thread and hands over the characteristic's current value
            // bytes.
            if (BleManager.this.notifyListener != null) {
                BleManager.this.notifyListener.onNotify(characteristic.getValue());
            }

        }
    };
    String serviceUuid;

    String characteristicUuid;

    String writeServiceUuid;

    String writeCharacteristicUuid;

    /**
     * Returns this for chaining; a listener already registered, by equals against each live
     * referent, is not added a second time.
     */
    public final BleManager addConnectionStateListener(BleManager.ConnectionStateListener listener) {
        Log.d("BleManager", "addOnConnectionStateChangedListener: " + listener);
        synchronized(this.listeners) {
            Set<WeakReference<ConnectionStateListener>> registered = this.listeners;
            for (WeakReference<ConnectionStateListener> reference : registered) {
                if (listener.equals(reference.get())) {
                    return this;
                }
            }

            registered.add(new WeakReference<>(listener));
            return this;
        }
    }

    /**
     * Only stores the strings, which are parsed in onServicesDiscovered, so they must be set
     * before a connection reaches service discovery.
     */
    public final BleManager setUuids(String serviceUuid, String characteristicUuid, String writeServiceUuid, String writeCharacteristicUuid) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.writeServiceUuid = writeServiceUuid;
        this.writeCharacteristicUuid = writeCharacteristicUuid;
        return this;
    }

    /**
     * address must be a valid Bluetooth address string, or getRemoteDevice throws
     * IllegalArgumentException.
     */
    public final void connect(Context context, String address) {
        this.device = this.adapter.getRemoteDevice(address);
        if (this.gatt != null) {
            this.gatt.disconnect();
            this.gatt.close();
        }

        // autoConnect false asks for a direct connection, and every later event arrives through
        // gattCallback.
        this.gatt = this.device.connectGatt(context, false, this.gattCallback);

    }

    public final void scan(boolean enable) {
        // The scanner is built once, from the adapter at the first call; a null adapter makes
        // DelegatingScanner throw IllegalArgumentException, and later changes to adapter are not
        // picked up.
        if (this.scanner == null) {
            this.scanner = new DelegatingScanner(this.adapter, this.scanCallback);
        }

        if (enable) {
            this.scanner.start();
        } else {
            this.scanner.stop();
        }
    }

    public final boolean isBluetoothEnabled() {
        return this.adapter != null && this.adapter.isEnabled();
    }

    /**
     * READY also counts, so isConnected stays true after services are set up.
     */
    public final boolean isConnected() {
        return this.state == BleManager.State.CONNECTED || this.state == BleManager.State.READY;
    }

    /**
     * Runs on the caller's thread over a copy taken under the listeners lock, so a listener added
     * meanwhile does not break the iteration.
     */
    private void notifyConnectionStateChanged(State state) {
        Log.d("BleManager", "notifyConnectionStateChanged: " + this.listeners.size());
        List<WeakReference<ConnectionStateListener>> registered;
        synchronized (this.listeners) {
            registered = new ArrayList<>(this.listeners);
        }
        for (WeakReference<ConnectionStateListener> reference : registered) {
            ConnectionStateListener listener = reference.get();
            if (listener != null) {
                listener.onBleConnectionStateChanged(state);
            }
        }

    }

    public interface NotifyListener {
        void onNotify(byte[] data);
    }

    public interface ConnectionStateListener {
        void onBleConnectionStateChanged(State state);
    }

    /**
     * The installed writer returns false for null or empty data and when the stack refuses a
     * write.
     */
    public interface DataWriter {
        boolean write(byte[] data);
    }

    /**
     * CONNECTED means the link is up; READY means services were found and the writer installed, or
     * notifications were confirmed.
     */
    public enum State {
        DISCONNECTED,
        CONNECTING,
        DISCONNECTING,
        CONNECTED,
        READY
    }

    /**
     * Holds a shared instance created when the holder class is first used; the field is public and
     * not final, so it can be reassigned.
     */
    public static final class SingletonHolder {
        public static BleManager instance = new BleManager();
    }
}
