/*
 * Lazily creates the shared GlobalCache on its first request and opens it with init before
 * returning it.
 */
package com.qihoo.esv.sdk.huawei.utils.digest;

public final class GlobalCacheProvider {
    private static GlobalCache instance;

    public static GlobalCache getGlobalCache() {
        if (instance == null) {
            instance = new GlobalCache();
            instance.init();
        }
        return instance;
    }
}
