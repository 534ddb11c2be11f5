/*
 * Bottom dialog listing room names in a RecyclerView; tapping a row passes its name to the
 * listener, and the cancel button dismisses. The adapter is created in initViews during the base
 * constructor and receives the names afterwards in this constructor body. showWithSelection marks
 * the selected room and refreshes the list before showing.
 */
package com.qihoo.esv.sdk.huawei.weight.dialog;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.adapter.RoomNameAdapter;

import java.util.ArrayList;
import java.util.List;

public final class DeviceRoomNameDialog extends BaseDialog {
    /**
     * Set by the caller; while null, taps on rows are ignored.
     */
    public OnRoomSelectedListener listener;
    private RecyclerView recyclerView;
    private RoomNameAdapter adapter;
    private List<String> roomNames = new ArrayList<>();

    public DeviceRoomNameDialog(Context context, List<String> list) {
        super(context);
        // This runs after the base constructor has already called initViews, so the adapter was
        // built before this list existed and is handed it here.
        roomNames.clear();
        roomNames.addAll(list);
        // The adapter now shares this list, so later edits to it show after a data refresh.
        adapter.setItems(roomNames);
    }

    protected final int getLayoutId() {
        return R.layout.esv_dialog_device_room_name;
    }

    public final void showWithSelection(String selectedRoom) {
        // With no rooms the dialog is never shown.
        if (this.roomNames.isEmpty()) {
            return;
        }
        try {
            if (this.adapter != null) {
                // The adapter is told which room to mark before the rows are rebound.
                this.adapter.selectedRoom = selectedRoom;
                // Passes the same list the adapter got at construction.
                this.adapter.setItems(this.roomNames);
                this.adapter.notifyDataSetChanged();
            }
            super.show();
        } catch (Throwable unused) {
        }
    }

    protected final void initViews() {
        this.recyclerView = findViewById(R.id.esv_dialog_device_room_recycler);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.adapter = new RoomNameAdapter(getContext(), this.roomNames);
        this.recyclerView.setAdapter(this.adapter);
        findViewById(R.id.esv_dialog_device_room_btn_cancel).setOnClickListener(v -> dismiss());
        // The listener field is read when a row is tapped, so it can be assigned after
        // construction.
        this.adapter.itemClickListener = (room) -> {
            if (DeviceRoomNameDialog.this.listener != null) {
                DeviceRoomNameDialog.this.listener.onRoomSelected(room);
            }
        };
    }

    public interface OnRoomSelectedListener {
        void onRoomSelected(String roomName);
    }
}
