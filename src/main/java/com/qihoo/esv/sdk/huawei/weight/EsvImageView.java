/*
 * An ImageView with no added behaviour. Its two constructors let it be built in code or inflated
 * from layout XML.
 */
package com.qihoo.esv.sdk.huawei.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The home page's vehicle picture. */
public class EsvImageView extends ImageView {

    public EsvImageView(Context context) {
        super(context);
    }

    public EsvImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
