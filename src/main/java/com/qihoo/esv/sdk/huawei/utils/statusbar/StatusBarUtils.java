/*
 * Status bar helpers: one reads the bar's height from the platform dimension resource, the other
 * removes a view tagged "statusBarView" from an activity's window decor.
 */
package com.qihoo.esv.sdk.huawei.utils.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

@TargetApi(Build.VERSION_CODES.KITKAT)
public final class StatusBarUtils {

    /**
     * 获取到状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Stays 0 when the resource cannot be found; getDimensionPixelOffset truncates the
        // dimension to whole pixels.
        int result = 0;
        // The dimen is the platform's; getIdentifier yields 0 when the name is absent.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }

    /**
     * 删除 StatusBarView
     */
    public static void removeStatusBarView(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Lookup is by tag, so only a view added with the tag "statusBarView" is found; when there
        // is none, nothing changes.
        View oldStatusBar = decorView.findViewWithTag("statusBarView");
        if (oldStatusBar != null) {
            decorView.removeView(oldStatusBar);
        }
    }
}
