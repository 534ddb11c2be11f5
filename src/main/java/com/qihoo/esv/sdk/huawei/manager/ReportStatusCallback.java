/*
 * Ends a status-report request; both the success reply and the error are dropped, so report
 * outcomes never reach the upgrade listener.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.task.RequestCallback;

final class ReportStatusCallback implements RequestCallback{
    final UpgradeStatusReportCallback owner;
    ReportStatusCallback(UpgradeStatusReportCallback owner){
        this.owner = owner;
    }
    @Override
    public void onSuccess(String result) {

    }

    @Override
    public void onError(int reason) {

    }
}
