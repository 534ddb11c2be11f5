/*
 * RecyclerView adapter of room names that shows the room equal to selectedRoom as selected and
 * bold. A change to selectedRoom shows only when rows are bound again.
 */
package com.qihoo.esv.sdk.huawei.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.base.BaseListAdapter;

import java.util.List;

/**
 * Room rows; the selected room is shown selected and in bold. The list may be null until
 * setItems.
 */
public class RoomNameAdapter extends BaseListAdapter<String> {
    /**
     * Compared with equals, so a null value or a name that is not in the list selects no row.
     */
    public String selectedRoom;

    public RoomNameAdapter(Context context, List<String> items) {
        super(context, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.esv_item_room_name, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        Holder row = (Holder) holder;
        String room = items.get(position);
        // A null room never matches, even when selectedRoom is also null.
        boolean selected = room != null && room.equals(selectedRoom);
        row.name.setText(room);
        row.name.setSelected(selected);
        // The typeface is set on every bind, because a recycled view would otherwise keep the bold
        // from an earlier selected room.
        row.name.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.esv_tv_item_room_name);
        }
    }
}
