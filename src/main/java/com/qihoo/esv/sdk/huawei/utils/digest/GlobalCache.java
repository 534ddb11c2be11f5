/*
 * Global cache stored under the SDK root path in cache/global, logging under the tag GlobalCache.
 */
package com.qihoo.esv.sdk.huawei.utils.digest;

import java.io.File;

public final class GlobalCache extends AbstractDiskCache {
    @Override
    protected final String getCachePath() {
        return SdkContext.getSdkRootPath() + File.separator + "cache" + File.separator + "global";
    }

    @Override
    protected final String getLogTag() {
        return "GlobalCache";
    }
}
