/*
 * Two-button dialog with a title, a message, a text input, a clear button and an error line.
 * Callers read the entry through getInputText, which trims it, and report problems with showError,
 * where empty text hides the line. onCreate lets the window resize when the soft keyboard opens.
 */
package com.qihoo.esv.sdk.huawei.weight.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.esv.sdk.huawei.R;

public final class SingleInputDialog extends TwoButtonDialog {
    private TextView titleView;
    public TextView messageView;
    public EditText inputView;
    private ImageView clearButton;
    private TextView errorView;

    public SingleInputDialog(Context context) {
        super(context);
    }

    protected final int getLayoutId() {
        return R.layout.esv_dialog_input_single;
    }

    public final void showError(String error) {
        // Null or empty text hides the error line instead of showing a blank one.
        if (TextUtils.isEmpty(error)) {
            this.errorView.setVisibility(View.GONE);
            return;
        }
        this.errorView.setVisibility(View.VISIBLE);
        this.errorView.setText(error);
    }

    protected final void initViews() {
        super.initViews();
        this.titleView = findViewById(R.id.esv_dialog_title);
        this.messageView = findViewById(R.id.esv_dialog_msg);
        this.inputView = findViewById(R.id.esv_dialog_single_input);
        this.clearButton = findViewById(R.id.esv_dialog_single_clear);
        // Clearing empties the input and hides any error; errorView is assigned below, but the
        // listener only runs on a click after initViews finishes.
        this.clearButton.setOnClickListener(v -> {
            this.inputView.setText("");
            showError("");
        });
        this.errorView = findViewById(R.id.esv_dialog_single_errmsg);
        this.inputView.setFocusable(true);
        this.inputView.setFocusableInTouchMode(true);
        // Focus is requested so the input is the focused view when the dialog opens.
        this.inputView.requestFocus();
    }

    public final String getInputText() {
        // Surrounding whitespace is dropped, so "  a " gives "a".
        return this.inputView.getText().toString().trim();
    }

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after BaseDialog.onCreate has configured the window, so the window resizes for the
        // keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public final void setTitle(int resId) {
        this.titleView.setText(resId);
    }

    public final void setTitle(CharSequence charSequence) {
        this.titleView.setText(charSequence);
    }
}
