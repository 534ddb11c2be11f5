/*
 * Base for dialogs anchored to the bottom of the screen: the constructor inflates a shared frame,
 * inflates the subclass layout into its container, then calls initViews. Because initViews runs
 * inside this constructor, subclass field initializers and constructor bodies have not run yet at
 * that point. findViewById searches the frame, so lookups work before the frame is the content
 * view. onCreate attaches the frame, makes the window background transparent, and sizes the
 * container to the screen width less its horizontal margins.
 */
package com.qihoo.esv.sdk.huawei.weight.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.utils.DisplayUtil;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

public abstract class BaseDialog extends Dialog {
    public Context context;
    private ViewGroup baseView;
    private ViewGroup contentView;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated in the constructor so views can be looked up before onCreate; with no parent,
        // the root's own layout params are not applied.
        baseView = (ViewGroup) inflater.inflate(R.layout.esv_dialog_base, null, false);
        // Goes through the overridden findViewById, so it searches the frame.
        contentView = findViewById(R.id.dr_dialog_root_view);
        int layoutId = getLayoutId();
        View view = LayoutInflater.from(getContext()).inflate(layoutId, contentView, false);
        contentView.addView(view);
        // Subclass fields with initializers are still unassigned when this runs.
        initViews();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    public void dismiss() {
        try {
            super.dismiss();
        } catch (Throwable th) {
            EsvLog.e("BaseDialog", "dismiss", th);
        }
    }

    /**
     * Searches the frame rather than the window, so it works before setContentView.
     */
    public <T extends View> T findViewById(int id) {
        return baseView.findViewById(id);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(baseView, layoutParams);
        getWindow().setBackgroundDrawableResource(R.drawable.esv_transparent);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        //--------------------------------------setDialogWith-----------------------------------------------
        Point point = new Point();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
        // For a 1080-pixel-wide screen and 64 pixels from DisplayUtil.getHorizontalMargin, the
        // container becomes 1016 wide.
        int dialogWidth = point.x - DisplayUtil.getHorizontalMargin(this.contentView);
        EsvLog.d("BaseDialog", "getDialogWidth dialogWidth = " + dialogWidth);
        try {
            ViewGroup.LayoutParams params = this.contentView.getLayoutParams();
            params.width = dialogWidth;
            this.contentView.setLayoutParams(params);
        } catch (Throwable th) {
            EsvLog.e("EsvViewUtil", "setViewWidth", th);
        }
    }

    public void show() {
        try {
            super.show();
        } catch (Throwable th) {
            EsvLog.e("BaseDialog", "show", th);
        }
    }
}
