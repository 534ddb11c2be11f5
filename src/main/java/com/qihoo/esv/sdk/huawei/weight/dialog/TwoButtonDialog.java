/*
 * Adds a cancel and an OK button with a divider between them to BaseDialog. initViews finds the
 * button row and gives cancel a default that dismisses. Button text comes from application-context
 * resources. show recomputes the divider and row visibility from the buttons' current visibility,
 * so hiding a button takes effect on the next show.
 */
package com.qihoo.esv.sdk.huawei.weight.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;

public abstract class TwoButtonDialog extends BaseDialog {
    private TextView cancelButton;
    private TextView okButton;
    private View buttonLayout;
    private View divider;

    public TwoButtonDialog(Context context) {
        super(context);
    }

    public final void setCancelText(int id) {
        // The string is resolved through the application context, not the dialog's.
        cancelButton.setText(EsvApplication.getAppContext().getResources().getString(id));
    }

    public final void setCancelListener(View.OnClickListener onClickListener) {
        // Replaces the default listener, so cancel no longer dismisses unless the new listener
        // does.
        cancelButton.setOnClickListener(onClickListener);
    }

    protected void initViews() {
        buttonLayout = findViewById(R.id.dr_dialog_btn_layout);
        cancelButton = findViewById(R.id.dr_dialog_btn_cancel);
        okButton = findViewById(R.id.dr_dialog_btn_ok);
        divider = findViewById(R.id.dr_dialog_btn_divider);
        cancelButton.setOnClickListener(v -> dismiss());
    }

    public final void setOkText(int id) {
        this.okButton.setText(EsvApplication.getAppContext().getResources().getString(id));
    }

    public final void setOkListener(View.OnClickListener onClickListener) {
        this.okButton.setOnClickListener(onClickListener);
    }

    public final void hideCancelButton() {
        this.cancelButton.setVisibility(View.GONE);
    }

    public void show() {
        // The divider shows only when both buttons are visible.
        if (cancelButton.getVisibility() == View.VISIBLE && okButton.getVisibility() == View.VISIBLE) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
        // Only GONE is checked here, so two INVISIBLE buttons keep the row visible.
        if (cancelButton.getVisibility() == View.GONE && okButton.getVisibility() == View.GONE) {
            buttonLayout.setVisibility(View.GONE);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
        }
        super.show();
    }
}
