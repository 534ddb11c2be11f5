/*
 * A ProgressBar set to indeterminate in its constructor, so it spins without a progress value. The
 * one-argument constructor goes through the two-argument one.
 */
package com.qihoo.esv.sdk.huawei.weight.loadingview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A spinning indicator for waits of unknown length. */
public class ESVLoadingIndicatorView extends ProgressBar {

    public ESVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public ESVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
