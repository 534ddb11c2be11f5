/*
 * Wraps a SeekBar with a text label that shows the current value and slides along above the thumb.
 * The bar's internal listener moves and rewrites the label on every progress change, then passes
 * each callback on to the single listener set from outside. Values seen by callers are offset by
 * minValue. The bar itself runs from 0 to its max, while getProgress, setProgress and the label
 * all add or subtract minValue, so the visible range is minValue to minValue plus max.
 */
package com.qihoo.esv.sdk.huawei.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

public class EsvSeekBar extends RelativeLayout {
    private final String tag = "EsvSeekBar";
    private Context context;
    private SeekBar seekBar;
    private TextView textView;
    private SeekBar.OnSeekBarChangeListener listener;

    private String unit;
    private int textMarginRight = 0;
    /**
     * The constructor replaces these starting values, and a missing attribute falls back to 0
     * there.
     */
    private int minValue = 1;
    private int maxValue = 100;

    public EsvSeekBar(Context context) {
        this(context, null);
    }

    public EsvSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EsvSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        unit = "";
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EsvSeekBar);
        minValue = ta.getInt(R.styleable.EsvSeekBar_esv_seek_min, 0);
        maxValue = ta.getInt(R.styleable.EsvSeekBar_esv_seek_max, 0);
        unit = ta.getString(R.styleable.EsvSeekBar_esv_seek_unit);
        ta.recycle();

        LayoutInflater.from(context).inflate(R.layout.esv_view_seekbar, this);

        seekBar = findViewById(R.id.esv_view_seekbar);
        textView = findViewById(R.id.esv_tv_seekbar);
        // Read once from the inflated layout and added to every mid-range label offset.
        textMarginRight = ((LayoutParams)textView.getLayoutParams()).leftMargin;
        if (seekBar != null && textView != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    setMarginLeftForTextView(progress);
                    if (listener != null) {
                        listener.onProgressChanged(seekBar, progress, fromUser);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if (listener != null) {
                        listener.onStartTrackingTouch(seekBar);
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (listener != null) {
                        listener.onStopTrackingTouch(seekBar);
                    }
                }
            });
        }
        // The max attribute becomes the bar's max unchanged, so esv_seek_max counts steps above
        // minValue. setText(0) makes the label start at minValue.
        setMaxProgress(maxValue);
        setText(0);
    }

    private void setMarginLeftForTextView(int progress) {
        if (seekBar == null || textView == null) {
            return;
        }
        // Both edge rules and the margin are cleared first so the previous position never combines
        // with the new one.
        LayoutParams params = (LayoutParams) textView.getLayoutParams();
        params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.leftMargin = 0;

        if (progress == 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        else if (progress == seekBar.getMax()) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        else {
            // In mid-range, the label's left edge follows the thumb's share of the padded track
            // and is centred on it. For example, a width of 400 with paddings of 20, a max of 100
            // and progress 50 give realWidth 360 and an offset of 180. A label 40 wide then adds
            // 20 minus 20, plus textMarginRight.
            int realWidth = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
            params.leftMargin = (int) ((float) progress / seekBar.getMax() * realWidth);
            params.leftMargin += (seekBar.getPaddingRight()-textView.getWidth()/2)+textMarginRight;
        }
        setText(progress);
        textView.setLayoutParams(params);
    }

    private void setText(int progress) {
        EsvLog.i(tag,"---progress=" + progress);
        String text = (progress+minValue) + (TextUtils.isEmpty(unit)?"":unit);
        textView.setText(text);
    }

    public int getProgress() {
        return seekBar != null ? seekBar.getProgress() + minValue : 0;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
    }

    public void setMaxProgress(int max) {
        if (seekBar != null) {
            seekBar.setMax(max);
        }
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Converts a caller's value back to bar steps and clamps it. For example, with minValue 10 and
     * max 50, a value of 5 becomes 0 and 70 becomes 50, so the label reads 10 or 60.
     */
    public void setProgress(int progress) {
        int realProgress = progress - minValue;
        if (seekBar != null) {
            if (realProgress < 0) {
                realProgress = 0;
            } else if ( realProgress > seekBar.getMax()) {
                realProgress = seekBar.getMax();
            }
            seekBar.setProgress(realProgress);
        }
    }
}
