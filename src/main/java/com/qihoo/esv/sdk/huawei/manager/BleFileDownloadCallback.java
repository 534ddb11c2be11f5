/*
 * Receives the Bluetooth-board firmware download, logging progress and failing the manager's
 * listener on error.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.http.callback.FileCallBack;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

import java.io.File;

import okhttp3.Call;

final class BleFileDownloadCallback extends FileCallBack {

    final EsvUpgradeManager manager;
    final boolean downloadMcuNext;

    BleFileDownloadCallback(EsvUpgradeManager manager, String destFileDir, String destFileName, boolean downloadMcuNext) {
        super(destFileDir, destFileName);
        this.manager = manager;
        this.downloadMcuNext = downloadMcuNext;
    }

    @Override
    public void inProgress(float progress, long total, int id) {
        super.inProgress(progress, total, id);
        EsvLog.i("EsvUpgradeManager", "---downloadBle---inProgress="+progress+"/"+total);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // The listener is called without a null check, so one must be set before any download
        // starts.
        manager.upgradeListener.onFailure();
        EsvLog.i("EsvUpgradeManager", "---downloadBle---onError="+e.toString());
    }

    @Override
    public void onResponse(File file, int id) {
        EsvLog.i("EsvUpgradeManager", "---downloadBle---onResponse="+file.getAbsolutePath());
        // When set, the saved file chains into the main-controller download, and that download's
        // callback installs this file. When clear, the flow stops here with no listener call.
        if (downloadMcuNext) {
            manager.downloadMcu();
        }

    }
}
