/*
 * Handles the "ble" upgrade-config reply. A null or empty list fails the listener. Otherwise it
 * reports a downloading status and downloads the first entry's link into the manager's firmware
 * directory.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.bean.EsvUpgradeInfo;
import com.qihoo.esv.sdk.huawei.bean.EsvUpgradeStatusInfo;
import com.qihoo.esv.sdk.huawei.task.RequestCallback;
import com.qihoo.esv.sdk.huawei.task.UrlGetTask;
import com.qihoo.esv.sdk.huawei.utils.JsonUtil;

import java.util.List;

final class BleUpgradeConfigCallback implements RequestCallback {
    final BleAuthCallback authCallback;

    BleUpgradeConfigCallback(BleAuthCallback callback) {
        authCallback = callback;
    }
    @Override
    public void onSuccess(String result) {
        // A fresh BleUpgradeInfoListType carries the generic List<EsvUpgradeInfo> type that Gson
        // needs, which a plain class literal cannot express.
        List<EsvUpgradeInfo> info = JsonUtil.fromJsonList(result, new BleUpgradeInfoListType(this).getType());
        if (info == null || info.isEmpty()) {
            authCallback.manager.upgradeListener.onFailure();
            return;
        }
        EsvUpgradeManager upgradeManager = authCallback.manager;
        boolean downloadMcuNext = authCallback.downloadMcuNext;
        EsvUpgradeInfo upgradeInfo = info.get(0);
        upgradeManager.reportStatus(new EsvUpgradeStatusInfo("0", "",
                EsvUpgradeStatusInfo.UpgradeStatus.downloading, "ble"));
        // The fixed name p1ble.bin must match the path McuFileDownloadCallback checks before it
        // installs the board.
        new UrlGetTask(upgradeInfo.getLink()).get(new BleFileDownloadCallback(upgradeManager, upgradeManager.firmwareDir, "p1ble.bin", downloadMcuNext));
    }

    @Override
    public void onError(int reason) {
        authCallback.manager.upgradeListener.onFailure();
    }
}
