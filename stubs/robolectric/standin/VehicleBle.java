/*
 * Joins the vehicle stand-in to Robolectric's Bluetooth shadows (no radio here): the vehicle shows
 * in the LE scan under its name and address, offers on GATT connect the service and
 * characteristics the app sets for its car type, takes each characteristic write and answers
 * through characteristic notifications of at most 20 bytes. The phone's Bluetooth is switched on.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bralatix.android.sdk.ble.BleManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class VehicleBle {

    private static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private VehicleBle() {
    }

    /** Makes a vehicle of the car type and puts it in the scan under its name and address. */
    public static Vehicle advertise(String carType) {
        // The SDK makes its scanner once per process, on the adapter it had then; each Robolectric
        // test has a new adapter, so the next scan makes a new scanner on it.
        try {
            Field scanner = BleManager.class.getDeclaredField("scanner");
            scanner.setAccessible(true);
            scanner.set(BleManager.SingletonHolder.instance, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Vehicle vehicle = Vehicle.of(carType);
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(vehicle.text("bleAddress"));
        shadowOf(device).setName(vehicle.text("bleName." + carType));
        shadowOf(device).setGattConnectionInterceptor(gatt -> connect(vehicle, carType, gatt));
        advertise(adapter, new ScanResult(device, null, -50, 0));
        return vehicle;
    }

    /**
     * Answers each LE scan once, as a vehicle advertising every 100 ms would. (Robolectric's own
     * scan results reach only scans whose filter list matches them, and the SDK scans with an empty
     * list, which means "all" on a phone.)
     */
    private static void advertise(BluetoothAdapter adapter, ScanResult result) {
        Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
        ScheduledExecutorService advertiser = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "vehicle-advertiser");
            thread.setDaemon(true);
            return thread;
        });
        advertiser.scheduleWithFixedDelay(() -> {
            for (ShadowBluetoothLeScanner.ScanParams scan : shadowOf(adapter.getBluetoothLeScanner()).getActiveScans()) {
                if (answered.add(scan)) {
                    scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                }
            }
        }, 100, 100, TimeUnit.MILLISECONDS);
    }

    private static void connect(Vehicle vehicle, String carType, BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattCallback app = shadow.getGattCallback();
        String[] uuids = vehicle.text("uuids." + carType).split(",");
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(uuids[0]), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString(uuids[1]),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.fromString(uuids[2]),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(notify);
        service.addCharacteristic(write);
        shadow.addDiscoverableService(service);
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                vehicle.write(characteristic.getValue().clone());
                app.onCharacteristicWrite(g, characteristic, status);
            }
        });
        vehicle.out = data -> {
            for (int from = 0; from < data.length; from += 20) {
                notify.setValue(Arrays.copyOfRange(data, from, Math.min(data.length, from + 20)));
                app.onCharacteristicChanged(gatt, notify);
            }
        };
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(vehicle.text("bleAddress")));
    }
}
