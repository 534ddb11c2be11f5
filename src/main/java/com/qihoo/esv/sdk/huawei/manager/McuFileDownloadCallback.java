/*
 * Receives the main-controller firmware download and, on success, decides which install runs. It
 * requires the needed files to exist on disk and adds their sizes into the manager's progress
 * fields. It then starts a board install (lock on, then BleUpgradeStartCallback) when the board
 * needs upgrading, or the controller install otherwise.
 */
package com.qihoo.esv.sdk.huawei.manager;

import android.util.Log;

import com.qihoo.esv.sdk.huawei.bean.EsvUpgradeStatusInfo;
import com.qihoo.esv.sdk.huawei.bean.options.EsvSwitchStatusOptions;
import com.qihoo.esv.sdk.huawei.http.callback.FileCallBack;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

import java.io.File;

import okhttp3.Call;

final class McuFileDownloadCallback extends FileCallBack {

    final EsvUpgradeManager manager;

    McuFileDownloadCallback(EsvUpgradeManager manager, String destFileDir, String destFileName) {
        super(destFileDir, destFileName);
        this.manager = manager;
    }

    @Override
    public void inProgress(float progress, long total, int id) {
        super.inProgress(progress, total, id);
        EsvLog.i("EsvUpgradeManager", "---downloadMcu---inProgress="+progress+"/"+total);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        manager.upgradeListener.onFailure();
        EsvLog.i("EsvUpgradeManager", "---downloadMcu---onError="+e.toString());
    }

    @Override
    public void onResponse(File file, int id) {
        EsvLog.i("EsvUpgradeManager", "---downloadMcu---onResponse="+file.getAbsolutePath());
        // The board file is expected from an earlier BleFileDownloadCallback run into the same
        // directory; this callback does not download it.
        File btFile = new File(manager.firmwareDir + "/p1ble.bin");
        btFile = btFile.exists() ? btFile : null;
        if (manager.bleUpgradeNeeded) {
            if (btFile == null) {
                manager.upgradeListener.onFailure();
                return;
            } else {
                // Example from zero: a 100000-byte board file sets btProgressBase to 100000 and
                // progressTotal to 100000; a 50000-byte controller file then raises progressTotal
                // to 150000.
                manager.btProgressBase += btFile.length();
                manager.progressTotal += manager.btProgressBase;
            }
        }

        File mcuFile = manager.getMcuFile();
        if (manager.mcuUpgradeNeeded){
            if (mcuFile == null){
                manager.upgradeListener.onFailure();
                return;
            }else {
                manager.mcuProgressBase += mcuFile.length();
                manager.progressTotal += manager.mcuProgressBase;
            }
        }
        // The board goes first; the controller install follows from onFinish once the board
        // succeeds on a P1. When neither upgrade is needed, nothing further happens and the
        // listener is not called.
        if (manager.bleUpgradeNeeded) {
            Log.i("EsvUpgradeManager", "---upgrade---btFile="+( btFile.exists()? "P1_BT_FM_PATH" : "null"));

            if (!btFile.exists()) {
                if (manager.upgradeListener != null) {
                    manager.upgradeListener.onFailure();
                }
                return;
            }
            manager.reportStatus(new EsvUpgradeStatusInfo("0", "",
                    EsvUpgradeStatusInfo.UpgradeStatus.installing, "ble"));
            EsvManager.setLockState(EsvSwitchStatusOptions.ON, new BleUpgradeStartCallback(manager,btFile));
        } else if (manager.mcuUpgradeNeeded) {
            //可以直接开始升级程序了
            manager.startMcuUpgrade();
        }
    }
}
