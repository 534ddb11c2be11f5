package com.qihoo.esv.sdk.huawei.global;

public final class GlobalConfig {

    /**
     * Evaluated when the class loads, so touching it before EsvApplication.onCreate sets
     * appContext throws NullPointerException.
     */
    public static final String externalCacheDir = EsvApplication.getAppContext().getExternalCacheDir() + "/360-sdk";

}
