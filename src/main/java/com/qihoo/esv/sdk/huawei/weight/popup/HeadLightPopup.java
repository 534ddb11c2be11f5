/*
 * Keeps one head-light popup for the latest activity passed to getInstance. showPopup re-marks the
 * options and drops the window below the anchor. A tap on an option dismisses the window first,
 * then hands that option to the listener.
 */
package com.qihoo.esv.sdk.huawei.weight.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.bean.options.EsvHeadLightOptions;

/**
 * The head-light choice (On, Off, Auto) under its card. A pick closes the popup and goes to the
 * listener; the current choice is shown in bold.
 */
public final class HeadLightPopup {
    /**
     * The static field keeps a reference to the last activity passed in until a call with another
     * activity replaces it.
     */
    private static HeadLightPopup instance;

    private final Activity activity;
    private final PopupWindow popup;
    private final TextView onView;
    private final TextView offView;
    private final TextView autoView;
    private HeadLightSelectListener listener;

    private HeadLightPopup(Activity activity) {
        this.activity = activity;
        // Inflated with no parent, so the popup window is the content's only container.
        View content = LayoutInflater.from(activity).inflate(R.layout.esv_popup_head_light, null, false);
        onView = content.findViewById(R.id.esv_tv_popup_head_light_on);
        offView = content.findViewById(R.id.esv_tv_popup_head_light_off);
        autoView = content.findViewById(R.id.esv_tv_popup_head_light_auto);
        // The final true makes the window focusable, so it receives touches and Back closes it.
        // The transparent background and outside-touchable settings let a tap outside dismiss it.
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        onView.setOnClickListener(v -> select(EsvHeadLightOptions.On));
        offView.setOnClickListener(v -> select(EsvHeadLightOptions.Off));
        autoView.setOnClickListener(v -> select(EsvHeadLightOptions.Auto));
    }

    /** One popup a page: a different activity gets a new one. */
    public static HeadLightPopup getInstance(Activity activity) {
        // This is a reference comparison. The same activity object reuses the popup and its
        // listener, while any other activity gets a new popup with no listener until
        // setSelectListener is called again.
        if (instance == null || instance.activity != activity) {
            instance = new HeadLightPopup(activity);
        }
        return instance;
    }

    public void setSelectListener(HeadLightSelectListener listener) {
        this.listener = listener;
    }

    /** current may be null when the state was never read; then nothing is marked. */
    public void showPopup(View anchor, EsvHeadLightOptions current) {
        // Showing a window on a finishing or destroyed activity can throw, so the call returns
        // without showing.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // All three options are re-marked on every show, so bold text left from an earlier choice
        // is cleared.
        mark(onView, current == EsvHeadLightOptions.On);
        mark(offView, current == EsvHeadLightOptions.Off);
        mark(autoView, current == EsvHeadLightOptions.Auto);
        popup.showAsDropDown(anchor);
    }

    private static void mark(TextView view, boolean selected) {
        view.setSelected(selected);
        view.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }

    private void select(EsvHeadLightOptions options) {
        // The popup is dismissed before the listener runs, so the listener sees it already closed.
        popup.dismiss();
        if (listener != null) {
            listener.onSelect(options);
        }
    }

    public interface HeadLightSelectListener {
        void onSelect(EsvHeadLightOptions options);
    }
}
