/*
 * Two-button dialog with a title and a message text view. initViews wires the buttons through
 * TwoButtonDialog first, then looks up the two text views, so every setter here can be called
 * right after construction.
 */
package com.qihoo.esv.sdk.huawei.weight.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qihoo.esv.sdk.huawei.R;

public final class CommonDialog extends TwoButtonDialog {
    private TextView titleView;
    public TextView messageView;

    public CommonDialog(Context context) {
        super(context);
    }

    protected final int getLayoutId() {
        return R.layout.esv_dialog_common;
    }

    public final void setMessage(CharSequence charSequence) {
        this.messageView.setText(charSequence);
    }

    public final void setTitleVisible(boolean visible) {
        // GONE also frees the title's space in the layout.
        this.titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected final void initViews() {
        // Runs first so the button fields are set before this dialog's own lookups.
        super.initViews();
        this.titleView = findViewById(R.id.esv_dialog_title);
        this.messageView = findViewById(R.id.esv_dialog_msg);
    }

    public final void setTitle(int resId) {
        this.titleView.setText(resId);
    }

    public final void setTitle(CharSequence charSequence) {
        this.titleView.setText(charSequence);
    }

    public final void setMessageResId(int resId) {
        this.messageView.setText(resId);
    }

    public final void showMessage() {
        // Only reveals the message; nothing here hides it again.
        this.messageView.setVisibility(View.VISIBLE);
    }
}
