package com.qihoo.esv.sdk.huawei.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The self-check progress ring: an ArcProgressBar under the name the pages use. Keep it square,
 * as ArcProgressBar draws around centerX on both axes.
 */
public class EsvRoundProgressBar extends ArcProgressBar {

    /**
     * Both constructors pass straight through; everything else comes from ArcProgressBar.
     */
    public EsvRoundProgressBar(Context context) {
        super(context);
    }

    public EsvRoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
