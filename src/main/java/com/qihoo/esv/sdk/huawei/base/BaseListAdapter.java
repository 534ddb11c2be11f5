/*
 * Base RecyclerView adapter that holds a list of items, leaves view filling to subclasses through
 * bindItem, and attaches click and long-click handlers to each row. onBindViewHolder calls
 * bindItem first and then wires the handlers, so subclasses only fill views.
 */
package com.qihoo.esv.sdk.huawei.base;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;

    /**
     * May be null, and getItemCount then reports 0; the constructor replaces this default list
     * with the one passed in.
     */
    protected List<T> items = new ArrayList<>();

    public OnItemClickListener<T> itemClickListener;

    OnItemLongClickListener<T> longClickListener;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    protected abstract void bindItem(RecyclerView.ViewHolder holder, int position);

    /**
     * Only swaps the list reference and does not notify the adapter, so callers must trigger a
     * refresh themselves.
     */
    public final void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, position);
        // The listener field is read when the click happens, so a listener assigned after binding
        // still fires; the item comes from the position captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(items.get(position));
            }
        });
        // A long-click handler is attached only if a listener existed at bind time.
        if (longClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View v) {
                    OnItemLongClickListener<T> listener = longClickListener;
                    items.get(position);
                    return listener.onItemLongClick();
                }
            });
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick();
    }
}
