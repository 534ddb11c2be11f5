/*
 * Runs the same report-then-check chain as EsvUpgradeChecker, with the firmware versions given at
 * construction and the device credentials delivered to onSuccess. Both outcomes of the chain go to
 * a callback that does nothing. The only effect is therefore the server-side report and the
 * version queries. A failed credential lookup is ignored as well.
 */
package com.qihoo.esv.sdk.huawei.manager;

import android.text.TextUtils;

import com.qihoo.esv.sdk.huawei.bean.EsvAuthBean;
import com.qihoo.esv.sdk.huawei.bean.EsvCheckResultInfo;
import com.qihoo.esv.sdk.huawei.bean.EsvCheckVersionInfo;
import com.qihoo.esv.sdk.huawei.task.CheckVersionTask;
import com.qihoo.esv.sdk.huawei.task.ReportDeviceInfoTask;
import com.qihoo.esv.sdk.huawei.utils.JsonUtil;

public final class VersionRequest
        implements ResultCallback {
    /**
     * Both fields are sent in the device report and used as the fallback current_version when a
     * check reply has none.
     */
    final String mcVersion;
    final String bleVersion;

    public VersionRequest(String mcVersion, String bleVersion) {
        this.mcVersion = mcVersion;
        this.bleVersion = bleVersion;
    }

    /**
     * A failed credential lookup ends here silently, and no request is started.
     */
    @Override
    public final void onFailure(int errorCode) {
    }

    @Override
    public final void onSuccess(Object data) {
        // Expects an EsvAuthBean; any other type throws ClassCastException before any task runs.
        EsvAuthBean esvAuthBean = (EsvAuthBean) data;

        final String deviceName = esvAuthBean.getSn();
        final String productKey = esvAuthBean.getPk();
        final String secret = esvAuthBean.getSecret();

        // The result of this check is not used.
        final EsvUpgradeChecker.UpgradeCallback callback = new EsvUpgradeChecker.UpgradeCallback() {
            @Override
            public final void onSuccess(EsvCheckResultInfo upgradeInfo) {
            }

            @Override
            public final void onFailure() {
            }
        };
        (new ReportDeviceInfoTask(deviceName, productKey, secret, mcVersion, bleVersion)).execute(new com.qihoo.esv.sdk.huawei.request.ResultCallback() {
            @Override
            public final void onError(int errorCode) {
                callback.onFailure();
            }

            @Override
            public final void onSuccess(String data) {
                (new CheckVersionTask(deviceName, productKey, secret, "mcu")).execute(new com.qihoo.esv.sdk.huawei.request.ResultCallback() {
                    @Override
                    public final void onError(int errorCode) {
                        callback.onFailure();
                    }

                    @Override
                    public final void onSuccess(String data) {
                        EsvCheckVersionInfo mcuInfo = JsonUtil.fromJson(data, EsvCheckVersionInfo.class);
                        // An unparsable MCU reply ends the chain without querying BLE.
                        if (mcuInfo == null) {
                            callback.onFailure();
                            return;
                        }
                        // If the server sends no MCU current_version, the version given to the
                        // constructor is used instead.
                        if (TextUtils.isEmpty(mcuInfo.getCurrent_version())) {
                            mcuInfo.setCurrent_version(mcVersion);
                        }
                        (new CheckVersionTask(deviceName, productKey, secret, "ble")).execute(new com.qihoo.esv.sdk.huawei.request.ResultCallback() {
                            @Override
                            public final void onError(int errorCode) {
                                callback.onFailure();
                            }

                            @Override
                            public final void onSuccess(String data) {
                                EsvCheckVersionInfo bleInfo = JsonUtil.fromJson(data, EsvCheckVersionInfo.class);
                                if (bleInfo == null) {
                                    callback.onFailure();
                                    return;
                                }
                                if (TextUtils.isEmpty(bleInfo.getCurrent_version())) {
                                    bleInfo.setCurrent_version(bleVersion);
                                }
                                // The paired result goes to the no-op callback and is dropped.
                                callback.onSuccess(new EsvCheckResultInfo(mcuInfo, bleInfo));
                            }
                        });
                    }
                });
            }
        });
    }
}
