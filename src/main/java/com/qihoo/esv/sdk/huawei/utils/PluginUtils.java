/*
 * Tells whether the code runs inside the host app by comparing the context's package name with a
 * fixed host package name.
 */
package com.qihoo.esv.sdk.huawei.utils;

import android.content.Context;

public final class PluginUtils {
    private static final String TAG = "PluginUtils";

    public static boolean isRunInHost(Context context) {
        try {
            EsvLog.d(TAG, "isRunInHost context.getPackageName() = " + context.getPackageName());
            boolean ret = context.getPackageName().equals("com.huawei.smarthome");
            EsvLog.d(TAG, "isRunInHost ret = " + ret);
            return ret;
        } catch (Throwable e) {
            EsvLog.e(TAG, "isRunInHost", e);
        }
        // Any failure, such as a null context, is treated as running in the host.
        return true;
    }
}
