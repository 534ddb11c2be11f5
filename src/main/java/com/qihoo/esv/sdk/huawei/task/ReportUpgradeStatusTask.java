/*
 * Sends one signed upgrade-status report to the cloud. The constructor keeps the device's sn, pk
 * and secret along with the status bean, and execute posts them through CloudApi, which passes the
 * outcome to the callback.
 */
package com.qihoo.esv.sdk.huawei.task;

import com.qihoo.esv.sdk.huawei.bean.EsvUpgradeStatusInfo;

/**
 * Reports an upgrade's progress: the module (unit), its state code, percent and message.
 */
public final class ReportUpgradeStatusTask {
    private final String sn;
    private final String pk;
    private final String secret;
    private final EsvUpgradeStatusInfo status;

    public ReportUpgradeStatusTask(String sn, String pk, String secret, EsvUpgradeStatusInfo status) {
        this.sn = sn;
        this.pk = pk;
        this.secret = secret;
        this.status = status;
    }

    public void execute(RequestCallback callback) {
        // The "status" field is getUpgradeState applied to the bean's own getStatus(), not the raw
        // getStatus() value.
        CloudApi.post(CloudApi.UPGRADE_STATUS, CloudApi.signed(sn, pk, secret,
                "module", status.getUnit(),
                "status", status.getUpgradeState(status.getStatus()),
                "percent", status.getPercent(),
                "message", status.getMessage()), callback);
    }
}
