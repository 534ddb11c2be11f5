/*
 * Runs after the lock-on request for a Bluetooth-board install. On success it arms reconnect
 * handling and starts the upgrade session with the board file. On failure it notifies the listener
 * and reports upgradeFail for "ble".
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.bean.EsvUpgradeStatusInfo;

import java.io.File;

final class BleUpgradeStartCallback implements ResultCallback {
    final File bleFile;
    final EsvUpgradeManager manager;

    BleUpgradeStartCallback(EsvUpgradeManager manager, File file) {
        this.manager = manager;
        bleFile = file;
    }

    @Override
    public void onSuccess(Object result) {
        // Both flags are raised so that disconnect, rescan and reconnect in EsvUpgradeManager
        // carry on across the board's restarts.
        manager.bleActive = true;
        manager.mcuActive = true;
        manager.protocolClient.setFile(bleFile).setRequestId(2);
        manager.protocolClient.start();
    }

    @Override
    public void onFailure(int reason) {
        if (manager.upgradeListener != null) {
            manager.upgradeListener.onFailure();
        }
        manager.reportStatus(new EsvUpgradeStatusInfo("0", "",
                EsvUpgradeStatusInfo.UpgradeStatus.upgradeFail, "ble"));
    }
}
