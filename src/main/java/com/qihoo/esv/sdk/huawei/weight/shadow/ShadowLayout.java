package com.qihoo.esv.sdk.huawei.weight.shadow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A home-page card: a white rounded background with an elevation shadow. A background set in the
 * layout is kept.
 */
public class ShadowLayout extends FrameLayout {

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Runs after super has applied the layout's attributes, so a background given there is
        // seen and kept.
        if (getBackground() == null) {
            GradientDrawable card = new GradientDrawable();
            card.setColor(Color.WHITE);
            card.setCornerRadius(12 * density);
            setBackground(card);
        }
        // 4 dp; the shadow follows the background's outline.
        setElevation(4 * density);
    }
}
