/*
 * Starts the Bluetooth-board firmware download once device credentials arrive. The serial, key and
 * secret from the auth result request the "ble" upgrade config, and BleUpgradeConfigCallback
 * handles the reply. An auth failure goes straight to the manager's upgrade listener.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.bean.EsvAuthBean;
import com.qihoo.esv.sdk.huawei.task.GetUpgradeConfigTask;

public final class BleAuthCallback implements ResultCallback {
    final EsvUpgradeManager manager;
    final boolean downloadMcuNext;

    public BleAuthCallback(EsvUpgradeManager manager, boolean downloadMcuNext) {
        this.manager = manager;
        this.downloadMcuNext = downloadMcuNext;
    }

    @Override
    public void onSuccess(Object result) {
        EsvAuthBean authBean = (EsvAuthBean) result;
        GetUpgradeConfigTask task = new GetUpgradeConfigTask(authBean.getSn(), authBean.getPk(), authBean.getSecret(), "ble");
        task.execute(new BleUpgradeConfigCallback(this));
    }

    @Override
    public void onFailure(int reason) {
        manager.upgradeListener.onFailure();
    }
}
