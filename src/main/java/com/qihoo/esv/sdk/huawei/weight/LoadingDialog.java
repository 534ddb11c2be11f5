/*
 * Shows a modal loading dialog built from a layout that holds a loading indicator and a tip text.
 * Instances come only from create, which builds the dialog and can set the tip. Callers then pair
 * show and dismiss. Each checks isShowing first and logs the error instead of throwing if the
 * window call fails.
 */
package com.qihoo.esv.sdk.huawei.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;
import com.qihoo.esv.sdk.huawei.weight.loadingview.ESVLoadingIndicatorView;

public final class LoadingDialog {
    private Context context;
    private Dialog dialog;
    private final ESVLoadingIndicatorView loadingView;
    private TextView tipView;
    private Handler handler = new Handler(Looper.getMainLooper());

    private LoadingDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.ESVDialog);
        dialog.setContentView(R.layout.esv_dialog_loading);
        // The back button can cancel the dialog, but touches outside it cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        loadingView = (ESVLoadingIndicatorView) findViewById(R.id.esv_dialog_view_loading);
        tipView = (TextView) findViewById(R.id.esv_tv_dialog_loading_tip);
    }

    private View findViewById(int viewId) {
        return dialog.findViewById(viewId);
    }

    public static LoadingDialog create(Context context, CharSequence message) {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        // A null message leaves the tip as the layout defines it, while an empty one hides it
        // through setTip.
        if (message != null) {
            loadingDialog.setTip(message);
        }
        return loadingDialog;
    }

    private LoadingDialog setTip(CharSequence message) {
        // GONE is used rather than INVISIBLE so that an empty tip takes up no space.
        if (TextUtils.isEmpty(message)) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setText(message);
            tipView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public void show() {
        try {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            EsvLog.e("LoadingView", "show", e);
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                EsvLog.e("LoadingView", "hide()", e);
            }
        }
    }
}
