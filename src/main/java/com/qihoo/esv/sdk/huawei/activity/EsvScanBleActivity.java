/*
 * Lets the user pick a Bluetooth LE device from a live scan and hands its name and address back to
 * the calling activity. The activity registers with EsvManager as a listener in initViews and
 * removes itself in onDestroy. Found devices arrive through onDeviceFound, which drops repeats by
 * address before adding them to the list the adapter draws. The scan button clears that list and
 * starts a new scan only while location services are on, and tapping a row sets an OK result and
 * finishes. onConnected and onDisconnected switch the scan button between a disabled in-progress
 * label and an enabled scan label.
 */
package com.qihoo.esv.sdk.huawei.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.adapter.BleDeviceAdapter;
import com.qihoo.esv.sdk.huawei.base.BaseActivity;
import com.qihoo.esv.sdk.huawei.manager.EsvManager;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;
import com.qihoo.esv.sdk.huawei.utils.EsvToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EsvScanBleActivity extends BaseActivity implements EsvManager.BleEventListener {

    private static final String TAG = "EsvScanBleActivity";

    private final int scanRequestCode = 17;
    private final int permissionRequestCode = 18;

    private Button scanButton;
    private ListView deviceListView;
    private List<BluetoothDevice> devices = new ArrayList<>();
    private BleDeviceAdapter adapter;
    private boolean scanning = false;
    // Addresses already listed, so repeated scan results are skipped
    private Set<String> deviceAddresses = new HashSet<>();

    /**
     * Opens the picker with request code 19, so the caller's onActivityResult must check for 19
     * before reading the esv_ble_name and esv_ble_address extras set when a row is tapped.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, EsvScanBleActivity.class);
        activity.startActivityForResult(intent, 19);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.esv_activity_scan_ble;
    }

    @Override
    public final void initViews() {

        showTitle("ScanBle");

        // start() adds no extras, so when the activity is opened through it this logs null.
        EsvLog.e(TAG,"---deviceId="+getIntent().getStringExtra("deviceId"));

        scanButton = findViewById(R.id.btn_scan);
        deviceListView = findViewById(R.id.lv_devices);

        adapter = new BleDeviceAdapter(EsvScanBleActivity.this, devices);
        deviceListView.setAdapter(adapter);

        // Position indexes the adapter, which wraps the same list as devices and is told of every
        // change to it, so it matches the rows drawn.
        deviceListView.setOnItemClickListener((parent, view, position, id) -> {
            BluetoothDevice device = adapter.getDevice(position);
            Intent intent = new Intent();
            intent.putExtra("esv_ble_name", device.getName());
            intent.putExtra("esv_ble_address", device.getAddress());
            // Only a tapped row produces RESULT_OK with extras; leaving any other way keeps the
            // platform default of RESULT_CANCELED.
            setResult(Activity.RESULT_OK, intent);
            finish();
        });

        scanButton.setOnClickListener(view -> {
            if (isLocationEnabled()) {
                // Both collections are cleared together so that a device seen in the last scan is
                // listed again when the new scan reports it; clearing only devices would leave its
                // address in the set and keep it hidden.
                devices.clear();
                deviceAddresses.clear();
                adapter.notifyDataSetChanged();
                EsvManager.startScan();
            } else {
                // No scan is started in this branch; the toast asks the user to turn on location
                // services first.
                EsvToastUtil.show(context,"请先开启位置服务");
            }
        });

        // Paired with removeScanListener in onDestroy, so the manager stops calling back into this
        // activity once it is gone.
        EsvManager.addScanListener(this);

        // If any one of the three permissions is missing, all three are requested in one dialog;
        // below Marshmallow the request is skipped because permissions are granted at install time
        // there.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    permissionRequestCode);
        }

    }

    // Whether location services are turned on
    private boolean isLocationEnabled() {
        // From KitKat on, the LOCATION_MODE setting is read and a missing setting counts as off.
        // Older versions read the allowed-providers list, where a null or empty string means no
        // provider is on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                return Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE)
                        != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return !TextUtils.isEmpty(Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
        }
    }


    @Override
    public final void initData() {
    }

    @Override
    public final void onBleDisconnected() {
        super.onBleDisconnected();
    }

    @Override
    public final void onBleReady() {
        super.onBleReady();
        EsvLog.d(TAG,"onBleReady: ");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // One toast is shown per denied permission, so two denials show the message twice;
            // nothing else changes and scanning is not blocked.
            for (int grantResult : grantResults) {
                EsvLog.d(TAG,"onRequestPermissionsResult: permission result " + grantResult);
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    @Override
    public final void onDeviceFound(BluetoothDevice bluetoothDevice) {
        // Results that arrive after the activity is destroyed are ignored, since its list and
        // views are no longer shown.
        if (isDestroyed()) {
            return;
        }
        // Example: a device reported three times in one scan is added on the first report and
        // skipped on the next two, because its address is in the set by then.
        if (deviceAddresses.contains(bluetoothDevice.getAddress())) {
            return;
        }
        EsvLog.d(TAG,"onLeScan: " + bluetoothDevice.getName() + ", " + bluetoothDevice.getAddress());
        devices.add(bluetoothDevice);
        deviceAddresses.add(bluetoothDevice.getAddress());
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onConnected() {
        if (isDestroyed()) {
            return;
        }
        // While disabled, the button cannot start another scan that would clear the list mid-scan;
        // onDisconnected re-enables it.
        scanButton.setEnabled(false);
        scanButton.setText("扫描中");
    }

    @Override
    public final void onDisconnected() {
        scanButton.setEnabled(true);
        scanButton.setText("扫描");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EsvManager.removeScanListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
