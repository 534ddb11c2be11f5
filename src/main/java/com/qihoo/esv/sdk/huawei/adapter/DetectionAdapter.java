/*
 * RecyclerView adapter for self-check rows, built on BaseListAdapter, which holds the context and
 * items and calls bindItem. Each row has a name, a checking view and a status icon. Exactly one of
 * the last two is visible, chosen by the item's checking flag. A finished item shows the warning
 * icon only when its status is Exception, and the selected tick otherwise.
 */
package com.qihoo.esv.sdk.huawei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.base.BaseListAdapter;
import com.qihoo.esv.sdk.huawei.bean.EsvDetectionItemBean;

import java.util.List;

/**
 * Self-check rows: the item's name, then a spinner while it is being checked, or its result icon.
 */
public class DetectionAdapter extends BaseListAdapter<EsvDetectionItemBean> {

    public DetectionAdapter(Context context, List<EsvDetectionItemBean> items) {
        super(context, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because the RecyclerView attaches rows itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.esv_item_detection, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        Holder row = (Holder) holder;
        EsvDetectionItemBean item = items.get(position);
        row.name.setText(item.getName());
        // Both visibilities are set on every path, because a recycled holder may still show the
        // other state from an earlier item.
        if (item.isChecking()) {
            row.checking.setVisibility(View.VISIBLE);
            row.status.setVisibility(View.GONE);
        } else {
            row.checking.setVisibility(View.GONE);
            row.status.setVisibility(View.VISIBLE);
            // Any status other than Exception, including null, gets the selected tick.
            row.status.setImageResource(item.getStatus() == EsvDetectionItemBean.Status.Exception
                    ? R.drawable.esv_icon_detection_warining : R.drawable.esv_icon_selected);
        }
    }

    /**
     * Looks up the three views once per inflated row, so each bind reuses them without searching
     * the tree again.
     */
    static final class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView status;
        final View checking;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.esv_tv_item_detection_name);
            status = itemView.findViewById(R.id.esv_iv_item_detection_status);
            checking = itemView.findViewById(R.id.esv_view_item_detection_checking);
        }
    }
}
