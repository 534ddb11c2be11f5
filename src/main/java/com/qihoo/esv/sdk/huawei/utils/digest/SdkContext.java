/*
 * Holds process-wide SDK state: the application context given to setAppContext, and the SDK root
 * directory from GlobalConfig. That directory is the base for cache paths such as GlobalCache's.
 */
package com.qihoo.esv.sdk.huawei.utils.digest;

import android.annotation.SuppressLint;
import android.content.Context;

import com.qihoo.esv.sdk.huawei.global.GlobalConfig;

public final class SdkContext {
    private static Context appContext;
    private static float fontScaleCache = -1.0f;
    private static int densityCache = -1;
    private static int densityCacheAlt = -1;

    @SuppressLint("SdCardPath")
    public static String getSdkRootPath() {
        return GlobalConfig.SDK_DIRPATH;
    }

    public static void setAppContext(Context appContext) {
        SdkContext.appContext = appContext;
    }
}
