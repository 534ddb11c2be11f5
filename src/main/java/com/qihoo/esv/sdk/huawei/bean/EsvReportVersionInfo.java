package com.qihoo.esv.sdk.huawei.bean;

/**
 * One entry of EsvReportBean.current_version. Marked INoProguard like the bean that holds it; its
 * fields come with the report task that fills it.
 */
public class EsvReportVersionInfo implements INoProguard {
}
