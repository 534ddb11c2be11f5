/*
 * Bundles the mcu and ble versions into an EsvReportBean, serialises it to JSON as the device_info
 * form field, signs it with sn, pk and the secret, and posts it to the device-info report path;
 * the callback gets the reply's data or its error code.
 */
package com.qihoo.esv.sdk.huawei.task;

import com.qihoo.esv.sdk.huawei.bean.EsvReportBean;
import com.qihoo.esv.sdk.huawei.bean.EsvReportVersionInfo;
import com.qihoo.esv.sdk.huawei.request.ResultCallback;
import com.qihoo.esv.sdk.huawei.utils.JsonUtil;

import java.util.Arrays;

/**
 * Reports the device's current firmware versions, as EsvReportBean in the "device_info" field.
 */
public final class ReportDeviceInfoTask {
    private final String sn;
    private final String pk;
    private final String secret;
    private final String mcVersion;
    private final String bleVersion;

    public ReportDeviceInfoTask(String sn, String pk, String secret, String mcVersion, String bleVersion) {
        this.sn = sn;
        this.pk = pk;
        this.secret = secret;
        this.mcVersion = mcVersion;
        this.bleVersion = bleVersion;
    }

    public void execute(ResultCallback callback) {
        // The list order is fixed: mcu first, then ble.
        EsvReportBean report = new EsvReportBean(Arrays.asList(
                new EsvReportVersionInfo("mcu", mcVersion), new EsvReportVersionInfo("ble", bleVersion)));
        // The sign covers the JSON string itself, so device_info must be sent exactly as
        // serialised here.
        CloudApi.post(CloudApi.DEVICE_INFO_REPORT,
                CloudApi.signed(sn, pk, secret, "device_info", JsonUtil.toJson(report)), callback);
    }
}
