/*
 * Wraps the current_version list of EsvReportVersionInfo entries, storing the caller's list by
 * reference; it implements the empty INoProguard interface and adds no behavior.
 */
package com.qihoo.esv.sdk.huawei.bean;

import java.util.List;

public class EsvReportBean implements INoProguard{

    private List<EsvReportVersionInfo> current_version;

    public EsvReportBean(List<EsvReportVersionInfo> current_version) {
        this.current_version = current_version;
    }

    public List<EsvReportVersionInfo> getCurrent_version() {
        return current_version;
    }

    public void setCurrent_version(List<EsvReportVersionInfo> current_version) {
        this.current_version = current_version;
    }

}
