package com.qihoo.esv.sdk.huawei.bean;

/**
 * One entry of EsvReportBean.current_version. Marked INoProguard like the bean that holds it; its
 * fields come with the report task that fills it: the module ("mcu" or "ble") and its version.
 */
public class EsvReportVersionInfo implements INoProguard {

    /**
     * No getters or setters; the values are fixed at construction.
     */
    private String module;
    private String version;

    public EsvReportVersionInfo(String module, String version) {
        this.module = module;
        this.version = version;
    }
}
