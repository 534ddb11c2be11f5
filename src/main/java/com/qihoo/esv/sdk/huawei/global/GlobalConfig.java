package com.qihoo.esv.sdk.huawei.global;

public final class GlobalConfig {

    /**
     * Evaluated when the class loads, so touching it before EsvApplication.onCreate sets
     * appContext throws NullPointerException.
     */
    public static final String externalCacheDir = EsvApplication.getAppContext().getExternalCacheDir() + "/360-sdk";

    /**
     * The one root of the plug-in's files (vehicle logs, firmware, disk cache), under the app's
     * files dir. Like externalCacheDir it reads appContext when the class loads; every reader
     * (EsvManager, EsvUpgradeManager, GlobalCache) is first reached from or after onCreate.
     */
    public static final String ROOT_PATH = EsvApplication.getAppContext().getFilesDir().getAbsolutePath() + "/360-sdk";

    public static final String rootPath = ROOT_PATH;

    public static final String SDK_DIRPATH = ROOT_PATH;

}
