/*
 * Second step of reportStatus: with the credentials from the auth fetch it sends the held status
 * through ReportUpgradeStatusTask, whose reply goes to ReportStatusCallback.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.bean.EsvAuthBean;
import com.qihoo.esv.sdk.huawei.bean.EsvUpgradeStatusInfo;
import com.qihoo.esv.sdk.huawei.task.ReportUpgradeStatusTask;

final class UpgradeStatusReportCallback implements ResultCallback {
    final EsvUpgradeManager manager;
    final EsvUpgradeStatusInfo status;

    UpgradeStatusReportCallback(EsvUpgradeManager manager, EsvUpgradeStatusInfo status) {
        this.manager = manager;
        this.status = status;
    }

    @Override
    public void onSuccess(Object result) {
        EsvAuthBean authBean = (EsvAuthBean) result;
        ReportUpgradeStatusTask reportUpgradeStatusTask = new ReportUpgradeStatusTask(authBean.getSn(), authBean.getPk(), authBean.getSecret(), status);
        reportUpgradeStatusTask.execute(new ReportStatusCallback(this));
    }

    /**
     * If credentials cannot be fetched, the status is simply not sent.
     */
    @Override
    public void onFailure(int reason) {

    }
}
