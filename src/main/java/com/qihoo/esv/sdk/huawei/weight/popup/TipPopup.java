/*
 * Shows a short text in a popup dropped below an anchor. Each create call inflates a new window
 * from the tip layout, and show sets the text just before displaying it.
 */
package com.qihoo.esv.sdk.huawei.weight.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qihoo.esv.sdk.huawei.R;

/**
 * A text bubble under an anchor (its layout points a TriangleView at the anchor). A tap anywhere
 * closes it.
 */
public final class TipPopup {
    private final Activity activity;
    private final PopupWindow popup;
    private final TextView textView;

    private TipPopup(Activity activity) {
        this.activity = activity;
        View content = LayoutInflater.from(activity).inflate(R.layout.esv_popup_tip, null, false);
        textView = content.findViewById(R.id.esv_tv_popup_tip);
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        // Taps on the bubble close it through this listener. Taps outside rely on the focusable,
        // outside-touchable window having a background set.
        content.setOnClickListener(v -> popup.dismiss());
    }

    public static TipPopup create(Activity activity) {
        return new TipPopup(activity);
    }

    public void show(View anchor, String text) {
        // Returns without showing for a finishing or destroyed activity, where adding a window can
        // throw.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        textView.setText(text);
        popup.showAsDropDown(anchor);
    }
}
