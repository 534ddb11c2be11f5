/*
 * Handles the "mcu" upgrade-config reply. A null or empty list fails the listener. Otherwise it
 * reports a downloading status for "mcu" and fetches the first entry's link to mcuDir/p1mcu.bin,
 * where getMcuFile later finds it.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.bean.EsvUpgradeInfo;
import com.qihoo.esv.sdk.huawei.bean.EsvUpgradeStatusInfo;
import com.qihoo.esv.sdk.huawei.task.RequestCallback;
import com.qihoo.esv.sdk.huawei.task.UrlGetTask;
import com.qihoo.esv.sdk.huawei.utils.JsonUtil;

import java.util.List;

final class McuUpgradeConfigCallback implements RequestCallback {
    final McuAuthCallback authCallback;

    McuUpgradeConfigCallback(McuAuthCallback callback) {
        authCallback = callback;
    }
    @Override
    public void onSuccess(String result) {
        List<EsvUpgradeInfo> info = JsonUtil.fromJsonList(result, new McuUpgradeInfoListType(this).getType());
        if (info == null || info.isEmpty()) {
            authCallback.manager.upgradeListener.onFailure();
            return;
        }
        EsvUpgradeManager upgradeManager = authCallback.manager;
        // Only the first entry is used; any further entries are ignored.
        EsvUpgradeInfo upgradeInfo = info.get(0);
        upgradeManager.reportStatus(new EsvUpgradeStatusInfo("0", "",
                EsvUpgradeStatusInfo.UpgradeStatus.downloading, "mcu"));
        new UrlGetTask(upgradeInfo.getLink()).get(new McuFileDownloadCallback(upgradeManager, upgradeManager.mcuDir, "p1mcu.bin"));
    }

    @Override
    public void onError(int reason) {
        // A request error fails the listener without reporting a status.
        authCallback.manager.upgradeListener.onFailure();
    }
}
