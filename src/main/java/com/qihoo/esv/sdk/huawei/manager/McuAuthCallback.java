/*
 * Uses the device credentials from the auth result to request the "mcu" upgrade config, whose
 * reply McuUpgradeConfigCallback turns into a download. An auth failure fails the upgrade
 * listener, which must already be set.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.bean.EsvAuthBean;
import com.qihoo.esv.sdk.huawei.task.GetUpgradeConfigTask;

final class McuAuthCallback implements ResultCallback {
    final EsvUpgradeManager manager;

    McuAuthCallback(EsvUpgradeManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Object result) {
        EsvAuthBean authBean = (EsvAuthBean) result;
        GetUpgradeConfigTask task = new GetUpgradeConfigTask(authBean.getSn(), authBean.getPk(), authBean.getSecret(), "mcu");
        task.execute(new McuUpgradeConfigCallback(this));
    }

    @Override
    public void onFailure(int reason) {
        manager.upgradeListener.onFailure();
    }
}
