package com.qihoo.esv.sdk.huawei.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.base.BaseListAdapter;
import com.qihoo.esv.sdk.huawei.bean.EsvAmbientLightItem;

import java.util.List;

/**
 * Ambient-light style rows: the style's name, its selection mark and, on the selected row, a
 * colour bar. A tap on a row goes to onItemClickListener; a colour the user lets go
 * of goes to onColorChangeListener. Rows only show the items; the page changes them after the
 * vehicle confirms.
 */
public class EsvAmbientLightAdapter extends BaseListAdapter<EsvAmbientLightItem> {
    /** The vehicle caps the colour value at 240 (EsvManager.setSpeedLimit). */
    private static final int COLOR_MAX = 240;

    /**
     * Both listeners may be null; their events are then ignored.
     */
    public OnItemClickListener onItemClickListener;
    public OnColorChangeListener onColorChangeListener;

    public EsvAmbientLightAdapter(Context context, List<EsvAmbientLightItem> items) {
        super(context, items);
        // BaseListAdapter sets the row click after bindItem, so taps arrive through its listener.
        itemClickListener = new BaseListAdapter.OnItemClickListener<EsvAmbientLightItem>() {
            @Override
            public void onItemClick(EsvAmbientLightItem item) {
                // Null until the page sets it; taps are dropped until then.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                }
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.esv_item_ambient_light, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        Holder row = (Holder) holder;
        EsvAmbientLightItem item = items.get(position);
        row.name.setText(item.getDesc());
        row.selected.setImageResource(item.isSelected() ? R.drawable.esv_icon_selected : R.drawable.esv_icon_unselected);
        row.color.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        // Detached first, so setMax and setProgress on a recycled row do not reach the previous
        // item's listener.
        row.color.setOnSeekBarChangeListener(null);
        // Max is set before progress, so a value above the default max of 100 is not cut off.
        row.color.setMax(COLOR_MAX);
        row.color.setProgress(item.getColor());
        // Tinted by hand because the listener is detached while the progress is set.
        tint(row.color, item.getColor());
        row.color.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Tints on every step of the drag and on changes made in code, but reports
                // nothing.
                tint(seekBar, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the value the user lets go of is sent, not every step of the drag.
                if (onColorChangeListener != null) {
                    onColorChangeListener.onColorChange(seekBar.getProgress());
                }
            }
        });
    }

    /** Shows the value as a hue, 0 to 240 covering red to blue. */
    private static void tint(SeekBar bar, int value) {
        // Clamped to 0 to 240 and used as the hue in degrees at full saturation and brightness;
        // for example, 120 is green.
        int color = Color.HSVToColor(new float[]{Math.max(0, Math.min(value, COLOR_MAX)), 1f, 1f});
        bar.setProgressTintList(ColorStateList.valueOf(color));
        bar.setThumbTintList(ColorStateList.valueOf(color));
    }

    public interface OnItemClickListener {
        void onItemClick(EsvAmbientLightItem item);
    }

    public interface OnColorChangeListener {
        /**
         * Receives the bar's progress, 0 to 240.
         */
        void onColorChange(int color);
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView selected;
        final SeekBar color;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.esv_tv_item_ambient_name);
            selected = itemView.findViewById(R.id.esv_iv_item_ambient_selected);
            color = itemView.findViewById(R.id.esv_view_item_ambient_color);
        }
    }
}
