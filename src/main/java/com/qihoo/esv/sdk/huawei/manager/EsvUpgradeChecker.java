/*
 * Runs an asynchronous firmware upgrade check for one device and reports one combined result to
 * the caller. It first reads the locally known MCU and BLE versions from EsvManager, then fetches
 * the device's credentials, reports the versions and asks the server about each firmware type.
 * Each step starts only inside the success callback of the step before it, so the requests never
 * overlap. An error, or a reply that cannot be parsed, calls onFailure and skips every later
 * request.
 */
package com.qihoo.esv.sdk.huawei.manager;

import android.text.TextUtils;

import com.qihoo.esv.sdk.huawei.bean.EsvAuthBean;
import com.qihoo.esv.sdk.huawei.bean.EsvCheckResultInfo;
import com.qihoo.esv.sdk.huawei.bean.EsvCheckVersionInfo;
import com.qihoo.esv.sdk.huawei.bean.EsvVersionInfo;
import com.qihoo.esv.sdk.huawei.task.CheckVersionTask;
import com.qihoo.esv.sdk.huawei.task.ReportDeviceInfoTask;
import com.qihoo.esv.sdk.huawei.utils.JsonUtil;

public final class EsvUpgradeChecker {
    /**
     * deviceId is used only to look up credentials. The final local copies made in the nested
     * callbacks exist so that the later anonymous callbacks can still read them after the earlier
     * ones return.
     */
    public static void checkUpgrade(final String deviceId, final UpgradeCallback callback) {
        EsvManager.getVersionInfo(new ResultCallback() {
            @Override
            public final void onSuccess(Object data) {
                // The cast assumes getVersionInfo delivers an EsvVersionInfo; any other type
                // throws ClassCastException here before any callback runs.
                EsvVersionInfo versionInfo = (EsvVersionInfo) data;

                // Kept so they can be reported and can later fill in current_version when the
                // server reply leaves it out.
                final String mcVersion = versionInfo.getMcVersion();
                final String bleVersion = versionInfo.getBleVersion();

                DeviceAuthManager.fetchAuthBean(deviceId, new ResultCallback() {
                    @Override
                    public final void onFailure(int errorCode) {
                        callback.onFailure();
                    }

                    @Override
                    public final void onSuccess(Object data) {
                        EsvAuthBean esvAuthBean = (EsvAuthBean) data;

                        // The serial number, product key and secret are passed unchanged to all
                        // three server tasks.
                        final String deviceName = esvAuthBean.getSn();
                        final String productKey = esvAuthBean.getPk();
                        final String secret = esvAuthBean.getSecret();

                        // Report the current versions, then check the MCU and BLE firmware in turn.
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
                                        // A null parse result counts as a failed check, and the
                                        // BLE query is never sent.
                                        EsvCheckVersionInfo mcuInfo = JsonUtil.fromJson(data, EsvCheckVersionInfo.class);
                                        if (mcuInfo == null) {
                                            callback.onFailure();
                                            return;
                                        }
                                        // Falls back to the local version. For example, a reply
                                        // with an empty current_version and a local MCU version of
                                        // 1.0.3 ends up reporting 1.0.3.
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
                                                // The combined result holds the MCU info first and
                                                // the BLE info second.
                                                callback.onSuccess(new EsvCheckResultInfo(mcuInfo, bleInfo));
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
            }

            @Override
            public final void onFailure(int errorCode) {
                callback.onFailure();
            }
        });
    }

    /**
     * onFailure carries no error code, so a caller cannot tell which step of the chain failed.
     */
    public interface UpgradeCallback {
        void onSuccess(EsvCheckResultInfo upgradeInfo);

        void onFailure();
    }
}
