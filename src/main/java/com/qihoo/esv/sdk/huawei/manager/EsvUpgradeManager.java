/*
 * Drives firmware upgrades of a vehicle's Bluetooth board and main controller through an upgrade
 * Session. downloadMcu starts a chain of callbacks (auth, upgrade config, file download) ending in
 * McuFileDownloadCallback, which sizes the progress fields and starts an install. Session events
 * reach the private handlers wired in the constructor and are passed to UpgradeListener on the
 * main handler; a successful board install on a P1 leads into startMcuUpgrade. While bleActive or
 * mcuActive is set, a lost Bluetooth link brings a rescan and reconnect, and onBleReady resumes
 * the session or turns the lock off.
 */
package com.qihoo.esv.sdk.huawei.manager;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.util.Log;

import com.bralatix.android.sdk.InmotionSdk;
import com.bralatix.android.sdk.protocol.core.Session;
import com.qihoo.esv.sdk.huawei.bean.EsvUpgradeStatusInfo;
import com.qihoo.esv.sdk.huawei.bean.options.EsvSwitchStatusOptions;
import com.qihoo.esv.sdk.huawei.communicate.host.HostCommunicateHelper;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.global.GlobalConfig;

import java.io.File;
import java.util.Locale;

public final class EsvUpgradeManager implements EsvManager.BleEventListener, EsvManager.BleStateListener {
    public final String firmwareDir = GlobalConfig.rootPath + "/fm/P1";//蓝牙板升级文件的下载路径
    private final String bleFileName = "p1ble.bin";//蓝牙固件
    public final String mcuDir = GlobalConfig.rootPath + "/fm/P1";
    private final String mcuFileName = "p1mcu.bin";//主控固件
    public static String upgradeCacheDir;
    /**
     * Both are raised when a board install starts. onBleReady clears bleActive on the first
     * reconnect and mcuActive on the next, and while either is set, disconnects lead to a rescan.
     */
    volatile boolean bleActive;
    volatile boolean mcuActive;
    public boolean mcuUpgradeNeeded;
    public boolean bleUpgradeNeeded;
    /**
     * Byte counts over both files: btProgressBase is the board size, added to controller progress
     * so the bar continues past the board. Example: board 100000 and controller 50000 bytes give
     * progressTotal 150000, and controller progress 20000 shows as 120000.
     */
    public long progressDone;
    public long progressTotal;
    public long btProgressBase;
    public long mcuProgressBase;
    public EsvManager.CarType carType;
    public String bluetoothAddress;
    public Session protocolClient;
    public UpgradeListener upgradeListener;
    public final String mcuTag = "mcu";
    public final String bleTag = "ble";

    /**
     * Fetches the device's credentials first, then UpgradeStatusReportCallback sends the report;
     * failures at either step are dropped without touching the upgrade.
     */
    void reportStatus(EsvUpgradeStatusInfo status) {
        DeviceAuthManager.fetchAuthBean(HostCommunicateHelper.getDeviceId(), new UpgradeStatusReportCallback(this, status));
    }

    /**
     * 下载主控升级固件。
     */
    public void downloadMcu(){
        DeviceAuthManager.fetchAuthBean(HostCommunicateHelper.getDeviceId(), new McuAuthCallback(this));
    }

    /**
     * With no controller upgrade needed this succeeds at once, which is also how a board-only run
     * on a P1 ends. Otherwise it reports installing and turns the lock on, and only after that
     * starts the session with request id 1. A missing file or a lock failure reports upgradeFail
     * for "mcu".
     */
    void startMcuUpgrade() {
        Log.d("EsvUpgradeManager", "upgrade, upgradeMcu->" + mcuUpgradeNeeded);
        if (!mcuUpgradeNeeded) {
            upgradeListener.onSuccess();
            return;
        }
        reportStatus(new EsvUpgradeStatusInfo("0", "", EsvUpgradeStatusInfo.UpgradeStatus.installing, mcuTag));
        EsvManager.setLockState(EsvSwitchStatusOptions.ON, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                File mcuFile = getMcuFile();
                Log.d("EsvUpgradeManager", "upgrade, mcuFile->" + (mcuFile != null));
                if (mcuFile != null) {
                    protocolClient.setFile(mcuFile).setRequestId(1);
                    protocolClient.start();
                } else {
                    upgradeListener.onFailure();
                    reportStatus(new EsvUpgradeStatusInfo("0", "", EsvUpgradeStatusInfo.UpgradeStatus.upgradeFail,mcuTag));
                }
            }

            @Override
            public void onFailure(int reason) {
                if (upgradeListener != null) {
                    upgradeListener.onFailure();
                }
                reportStatus(new EsvUpgradeStatusInfo("0", "", EsvUpgradeStatusInfo.UpgradeStatus.upgradeFail,mcuTag));
            }
        });
    }

    /**
     * Same path that McuUpgradeConfigCallback downloads into; returns null when the file is
     * absent.
     */
    File getMcuFile() {
        File file = new File(mcuDir + "/" + mcuFileName);
        return file.exists() ? file : null;
    }

    /**
     * 升级接口，统一处理下载与升级
     */
    public EsvUpgradeManager() {
        EsvManager.addBleStateListener(this);
        EsvManager.addScanListener(this);
        // the vehicle the plug-in drives, found again by its address after it restarts
        bluetoothAddress = HostCommunicateHelper.getBleAddress();

        protocolClient = InmotionSdk.createUpgradeSession();
        protocolClient.prepareListener = (type) -> onPrepare(type);
        protocolClient.waitingListener = (type) -> onWaiting(type);
        protocolClient.startListener = (type) -> onStart(type);
        protocolClient.progressListener = (type, progress, total) -> onProgressUpdate(type, progress, total);
        protocolClient.finishedListener = (type, errorCode) -> onFinish(type, errorCode);
    }

    private void onPrepare(int type) {
        Log.d("EsvUpgradeManager", "upgrade: onPrepare");
        if (upgradeListener != null && type != 2) {
            EsvApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    private void onWaiting(int type) {
        Log.d("EsvUpgradeManager", "upgrade: onWaiting");
        if (upgradeListener != null && type != 2) {
            EsvApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    private void onStart(int type) {
        Log.d("EsvUpgradeManager", "upgrade: onStartUpgrade");
        if (upgradeListener != null && type != 2) {
            EsvApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * The logged percentage divides by progressTotal as a float, so with a zero total it prints
     * Infinity or NaN instead of throwing.
     */
    private void onProgressUpdate(final int type, final long progress, final long total) {
        Log.d("EsvUpgradeManager", "upgrade: onProgress, progress->" + progress + ", total->" + total
                + ", " + String.format(Locale.getDefault(),
                "正在升级%s, %.2f%%", type == 2 ? "蓝牙板" : "主控板",
                progress * 100f / progressTotal));
        if (upgradeListener == null) {
            return;
        }
        EsvApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Type 2 is the board, reporting its own bytes; type 1 is the controller, offset
                // by btProgressBase; any other type re-sends the last value.
                if (type == 2) {
                    progressDone = progress;
                } else if (type == 1) {
                    progressDone = btProgressBase + progress;
                }
                upgradeListener.onProgress(progressDone, progressTotal);
            }
        });
    }

    private void onFinish(final int type, final int errorCode) {
        Log.d("EsvUpgradeManager", "upgrade, onFinish, error->" + errorCode);
        if (upgradeListener == null) {
            return;
        }
        EsvApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Code 0 after a board install on a P1 hands over to the controller install;
                // otherwise code 0 is overall success. Code 6 asks for a retry. Any other code
                // fails and reports upgradeFail tagged "ble" for type 2, else "mcu".
                if (errorCode == 0) {
                    if (type == 2 && carType == EsvManager.CarType.P1) {
                        startMcuUpgrade();
                    } else {
                        upgradeListener.onSuccess();
                    }
                } else if (errorCode == 6) {
                    upgradeListener.onRetry();
                } else {
                    upgradeListener.onFailure();
                    reportStatus(new EsvUpgradeStatusInfo("0", "", EsvUpgradeStatusInfo.UpgradeStatus.upgradeFail,
                            type == 2 ? bleTag : mcuTag));
                }
            }
        });
    }

    //BleEventListener
    @Override
    public void onDeviceFound(BluetoothDevice device) {
        if (TextUtils.isEmpty(device.getName()) || TextUtils.isEmpty(bluetoothAddress)) {
            return;
        }
        Log.d("EsvUpgradeManager", "onLeScan: name->" + device.getName() + ", address->" + device.getAddress());
        // The last two characters are dropped from both addresses before comparing, so
        // AA:BB:CC:DD:EE:01 and AA:BB:CC:DD:EE:02 both become AA:BB:CC:DD:EE: and match. A match
        // reconnects only during an install.
        if (bluetoothAddress.substring(0, bluetoothAddress.length() - 2).equals(device.getAddress().substring(0, device.getAddress().length() - 2))) {
            if (bleActive || mcuActive) {
                EsvManager.connect(device.getName(), device.getAddress());
            }
        }
    }

    //BleStateListener
    @Override
    public void onBleReady() {
        // The first reconnect after a board install resumes the session. The next clears mcuActive
        // and, one second later, turns the lock off.
        if (bleActive) {
            bleActive = false;
            protocolClient.start();
        } else if (mcuActive) {
            mcuActive = false;
            EsvApplication.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EsvManager.setLockState(EsvSwitchStatusOptions.OFF, new ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                        }

                        @Override
                        public void onFailure(int reason) {
                        }
                    });
                }
            }, 1000);
        }
    }

    @Override
    public void onBleDisconnected() {
        // A lost link starts a scan only during an install; found devices go through
        // onDeviceFound.
        if (bleActive || mcuActive) {
            EsvManager.startScan();
        }
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    public interface UpgradeListener {
        void onSuccess();

        void onProgress(long done, long total);

        void onFailure();

        void onRetry();
    }

}
