/*
 * ListView adapter that shows each Bluetooth device, from a list shared with the caller, as a row
 * with its name and address; each row's position doubles as its id.
 */
package com.qihoo.esv.sdk.huawei.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qihoo.esv.sdk.huawei.R;

import java.util.List;

/**
 * Rows of found vehicles for a ListView. The list is the caller's own, so the caller adds to it
 * and calls notifyDataSetChanged.
 */
public class BleDeviceAdapter extends BaseAdapter {
    private final Context context;
    /**
     * May be null, in which case getCount reports no rows and getView is not asked for any.
     */
    private final List<BluetoothDevice> devices;

    public BleDeviceAdapter(Context context, List<BluetoothDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    public BluetoothDevice getDevice(int position) {
        return devices.get(position);
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return getDevice(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows the slot rather than the device when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates a new row only when the ListView offers no recycled one to reuse.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.esv_item_ble_device, parent, false);
        }
        BluetoothDevice device = getDevice(position);
        // A device with no known name shows an empty name instead of a null.
        String name = device.getName();
        ((TextView) view.findViewById(R.id.esv_tv_item_ble_name)).setText(name == null ? "" : name);
        ((TextView) view.findViewById(R.id.esv_tv_item_ble_address)).setText(device.getAddress());
        return view;
    }
}
