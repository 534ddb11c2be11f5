/*
 * Holds two independent version strings, mcVersion and bleVersion; each stays null until its
 * setter is called.
 */
package com.qihoo.esv.sdk.huawei.bean;

public class EsvVersionInfo {
    private String mcVersion;
    private String bleVersion;

    public String getBleVersion() {
        return bleVersion;
    }

    public String getMcVersion() {
        return mcVersion;
    }

    public void setBleVersion(String bleVersion) {
        this.bleVersion = bleVersion;
    }

    public void setMcVersion(String mcVersion) {
        this.mcVersion = mcVersion;
    }
}
