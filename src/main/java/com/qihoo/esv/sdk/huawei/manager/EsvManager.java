/*
 * Static facade that connects the app to a Bluetooth LE vehicle and turns app calls into SDK
 * commands and queries. init wires the shared BleManager to the SDK: incoming notifications go to
 * the SDK's parser, and the SDK's outgoing frames come back through writeBytes. connect and
 * connectDevice pick the car type from the device name, set the matching GATT UUIDs and hand the
 * type to the SDK; error decoding, version fields, speed scaling, product values and log paths all
 * branch on that type later. Most command and query methods pass success and failure lambdas to
 * the SDK and post the result to the main handler. Shared static state is the two listener lists,
 * the cached deviceInfo, bleReady and the pending Bluetooth state receiver.
 */
package com.qihoo.esv.sdk.huawei.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bralatix.android.sdk.InmotionSdk;
import com.bralatix.android.sdk.ble.BleManager;
import com.bralatix.android.sdk.ble.scan.ScanListener;
import com.bralatix.android.sdk.protocol.common.dto.WorkMode;
import com.bralatix.android.sdk.protocol.core.TransferTask;
import com.qihoo.esv.sdk.huawei.bean.EsvDeviceInfoBean;
import com.qihoo.esv.sdk.huawei.bean.EsvSEError;
import com.qihoo.esv.sdk.huawei.bean.EsvVersionInfo;
import com.qihoo.esv.sdk.huawei.bean.options.EsvAmbientLightStyleOptions;
import com.qihoo.esv.sdk.huawei.bean.options.EsvCarConditionOptions;
import com.qihoo.esv.sdk.huawei.bean.options.EsvHeadLightOptions;
import com.qihoo.esv.sdk.huawei.bean.options.EsvRideModeOptions;
import com.qihoo.esv.sdk.huawei.bean.options.EsvSwitchStatusOptions;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.global.GlobalConfig;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class EsvManager {
    /**
     * exportLog picks one of these two paths by car type and passes the chosen path to its success
     * callback.
     */
    private static final String p1LogPath = GlobalConfig.ROOT_PATH + "/log/P1Log";//P1日志文件地址
    private static final String v1ProLogPath = GlobalConfig.ROOT_PATH + "/log/V1ProLog";//V1Pro日志文件地址

    /**
     * Single BleManager shared by every method here; init must fill in its adapter and listeners
     * before connect, scan or any SDK traffic.
     */
    private static BleManager bleManager = BleManager.SingletonHolder.instance;
    /**
     * Receives onBleReady (1000 ms after READY) and onBleDisconnected; addBleStateListener refuses
     * duplicates, and disconnect empties the list, so listeners must register again after each
     * disconnect.
     */
    private static List<BleStateListener> bleStateListeners = new ArrayList<>();
    /**
     * Holds BleEventListener objects fed by bleScanCallback: a scan start arrives as onConnected
     * and a scan end as onDisconnected.
     */
    private static List<BleEventListener> scanListeners = new ArrayList<>();

    /**
     * 16 is 0x10, the same bit that applyFlag sets and clears.
     */
    static int functionStateFlag = 16;
    private static int defaultStep = 8;

    /**
     * Set true on READY and false on DISCONNECTED, but only while at least one state listener is
     * registered, because onBleStateChanged returns before touching it when the list is empty.
     */
    private static boolean bleReady = false;
    /**
     * Receiver that connect registers while Bluetooth is off; it is replaced on each such call and
     * unregistered by connectDevice.
     */
    private static BluetoothStateReceiver bluetoothStateReceiver;
    /**
     * Null until a device-info reply has been mapped; package-private so DeviceInfoCallback can
     * store each new bean here.
     */
    static EsvDeviceInfoBean deviceInfo;

    /**
     * Must run once before connect, startScan, stopOperation or any command: it gives BleManager
     * its adapter and callbacks, and gives the SDK its way to send bytes.
     */
    public static void init() {
        BluetoothManager bluetoothManager = (BluetoothManager) EsvApplication.getAppContext().getApplicationContext()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        // Without the system Bluetooth service nothing here can work, so init fails at once
        // instead of leaving a null adapter.
        if (bluetoothManager == null) {
            throw new RuntimeException("Can't retrieve BluetoothManager!");
        }
        bleManager.adapter = bluetoothManager.getAdapter();
        // Every notification from the device goes straight into the SDK's dispatcher, which
        // matches replies to the pending callbacks.
        bleManager.notifyListener = InmotionSdk::dispatchReceivedData;
        // The connection-state listener feeds onBleStateChanged; the scan listener is set on the
        // object that addConnectionStateListener returns.
        bleManager.addConnectionStateListener(bleStateCallback).scanListener = bleScanCallback;

        // The SDK sends each outgoing frame through writeBytes, which drops it while the link is
        // not connected.
        InmotionSdk.init(bytes -> writeBytes(bytes));
        InmotionSdk.resetLogLevel();
    }

    /**
     * Maps a raw error code to a condition, with two layouts chosen by car type. P1 uses exact
     * codes: 0 gives normal, 18 or 19 pedalErr, 21 sensorErr, 36 to 41 motorErr, 54 batteryErr,
     * and any other code mcErr (for example 38 gives motorErr and 22 gives mcErr).
     */
    public static EsvCarConditionOptions getCarCondition(int errorCode) {
        if (CarType.toType(InmotionSdk.getCarType()) == CarType.P1) {
            if (errorCode == 0) {
                return EsvCarConditionOptions.normal;
            }
            if (errorCode == 18 || errorCode == 19) {
                return EsvCarConditionOptions.pedalErr;
            }
            if (errorCode == 21) {
                return EsvCarConditionOptions.sensorErr;
            }
            if (errorCode >= 36 && errorCode <= 41) {
                return EsvCarConditionOptions.motorErr;
            }
            if (errorCode == 54) {
                return EsvCarConditionOptions.batteryErr;
            }
            return EsvCarConditionOptions.mcErr;
        }
        // Every type other than P1, UNKNOWN included, is decoded with the SE bit layout that
        // EsvSEError reads from the whole code.
        EsvSEError error = new EsvSEError(errorCode);
        try {
            // the lower 13 bits carry the SE error flags
            if ((errorCode & ((int) Math.pow(2.0, 13.0) - 1)) == 0) {
                return EsvCarConditionOptions.normal;
            }
            // Battery is tested first, so a code with the battery flag and other flags set reports
            // batteryErr.
            if (error.battery == 1) {
                return EsvCarConditionOptions.batteryErr;
            }
            // When some low bit is set but none of these eight flags are, the method returns null,
            // so callers must handle a null condition.
            if (error.iPhaseSensor == 0 && error.iBusSensor == 0 && error.motorHall == 0 && error.imuSensor == 0
                    && error.sysComm == 0 && error.bleComm == 0 && error.sysError == 0 && error.fallState == 0) {
                return null;
            }
            return EsvCarConditionOptions.mcErr;
        } catch (Exception e) {
            return EsvCarConditionOptions.mcErr;
        }
    }

    /**
     * Speed and steering go to the SDK unchecked, so any range limits are left to the SDK or the
     * device.
     */
    public static void setDriveControl(int speed, int steerWheel) {
        EsvLog.i("EsvManager", "---forward=" + speed + "---steering=" + steerWheel);
        InmotionSdk.sendConfig(speed, steerWheel);
    }


    /**
     * Membership is checked with equals, so adding the same listener twice still gives one
     * callback per event.
     */
    public static void addScanListener(BleEventListener bleEventListener) {
        if (!scanListeners.contains(bleEventListener)) {
            scanListeners.add(bleEventListener);
        }
    }

    /**
     * Removing a listener that was never added changes nothing.
     */
    public static void removeScanListener(BleEventListener bleEventListener) {
        scanListeners.remove(bleEventListener);
    }

    public static boolean isBleConnected() {
        return bleManager.isConnected();
    }

    public static void addBleStateListener(BleStateListener listener) {
        EsvLog.d("EsvManager", "addOnBleStateChangedListener " + listener);
        if (!bleStateListeners.contains(listener)) {
            bleStateListeners.add(listener);
        }
    }

    public static void removeBleStateListener(BleStateListener listener) {
        EsvLog.d("EsvManager", "removeOnBleStateChangedListener " + listener);
        bleStateListeners.remove(listener);
    }

    /**
     * Reads the device that BleManager holds after connect; if that device is null the call throws
     * NullPointerException.
     */
    public static String getBleAddress() {
        return bleManager.device.getAddress();
    }

    /**
     * When Bluetooth is off, the connection is deferred to the state receiver, which calls
     * connectDevice once the adapter is on.
     */
    public static void connect(String bleName, String bleAddress) {
        if (!bleManager.isBluetoothEnabled()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // Each call creates a new receiver and replaces the one of an earlier call, which is
            // unregistered first, so connectDevice's unregister leaves none behind.
            unregisterBluetoothStateReceiver();
            bluetoothStateReceiver = new BluetoothStateReceiver(bleName, bleAddress);
            EsvApplication.getAppContext().registerReceiver(bluetoothStateReceiver, filter);
            // enableBluetooth only asks the adapter to turn on; the connection itself waits for
            // the STATE_ON broadcast.
            enableBluetooth();
            return;
        }

        // With Bluetooth on, the connection starts at once, and connectDevice also drops any
        // receiver left by an earlier call made while Bluetooth was off.
        connectDevice(bleName, bleAddress);
    }

    /**
     * Results reach bleScanCallback, which passes on only devices whose names match its prefix
     * list.
     */
    public static void startScan() {
        enableBluetooth();
        bleManager.scan(true);
    }

    /**
     * Both lists are emptied before the GATT disconnect, so onBleStateChanged returns early for
     * the DISCONNECTED that follows and no listener hears it.
     */
    public static void disconnect() {
        EsvLog.i("EsvManager", "---disconnect---");
        bleStateListeners.clear();
        scanListeners.clear();
        // gatt is null when no connection was ever made; then the lists are still cleared and
        // nothing else happens.
        if (bleManager.gatt != null) {
            bleManager.gatt.disconnect();
        }
    }

    /**
     * Stops what is still under way when the main screen is left (it is called right before
     * disconnect): a scan that has not found the vehicle yet, and the SDK commands still queued.
     * Needs init to have run, since the scan uses the adapter set there.
     */
    public static void stopOperation() {
        EsvLog.i("EsvManager", "---stopOperation---");
        bleManager.scan(false);
        InmotionSdk.clearMessageQueue();
    }

    /**
     * Sends the enum's type string ("P1" or "SE"), which getCarType reads back through
     * CarType.toType.
     */
    private static void setCarType(CarType carType) {
        Log.i("EsvManager", "---setCarType---" + carType);
        InmotionSdk.setCarType(carType.type);
    }

    /**
     * ON sends a command and any other value, null included, sends a query; both paths report 0 on
     * success and the SDK's code on failure. exportLog calls this with OFF and no callback after a
     * log transfer succeeds.
     */
    public static void setLockState(EsvSwitchStatusOptions status, ResultCallback<Integer> callback) {
        EsvLog.i("EsvManager", "---setLockState---state---" + status);
        if (status == EsvSwitchStatusOptions.ON) {
            InmotionSdk.sendCommand(() -> {
                EsvLog.i("EsvManager", "---setLockState---success");
                if (callback == null) {
                    return;
                }
                // Posting makes the callback run on the main thread whatever thread the SDK
                // answers on; with a null callback the request is still sent but no result is
                // reported, and the other methods here follow the same pattern.
                EsvApplication.getMainHandler().post(() -> callback.onSuccess(0));
            }, (code) -> {
                EsvLog.i("EsvManager", "---setLockState---fail---code=" + code);
                if (callback == null) {
                    return;
                }
                EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
            });
        } else {
            InmotionSdk.sendQuery(() -> {
                EsvLog.i("EsvManager", "---setLockState---success");
                if (callback == null) {
                    return;
                }
                EsvApplication.getMainHandler().post(() -> callback.onSuccess(0));
            }, (code) -> {
                EsvLog.i("EsvManager", "---setLockState---fail---code=" + code);
                if (callback == null) {
                    return;
                }
                EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
            });
        }
    }

    /**
     * Returns the bean stored by the last successful device-info reply, or null before the first
     * one.
     */
    public static EsvDeviceInfoBean getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Unlike queryDeviceInfo, a failure is not logged here.
     */
    public static void getDeviceInfo(ResultCallback<EsvDeviceInfoBean> callback) {
        // The cached device info is updated even when no callback is given, so getDeviceInfo()
        // returns the latest reply: DeviceInfoCallback maps the SDK's RealTimeInfo into the static deviceInfo.
        InmotionSdk.requestInfoWithCallback(new DeviceInfoCallback(callback),
                (code) -> {
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
                });
    }

    /**
     * Reads the vehicle's real-time info; DeviceInfoCallback maps it into a new EsvDeviceInfoBean, stores it as
     * the cached deviceInfo (read back by getDeviceInfo()) and reports it.
     */
    public static void queryDeviceInfo(ResultCallback<EsvDeviceInfoBean> callback) {
        InmotionSdk.requestInfoWithCallback(new DeviceInfoCallback(callback),
                (code) -> {
                    EsvLog.i("EsvManager", "---queryDeviceInfo---failed---code=" + code);
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
                });
    }

    /**
     * options must not be null, since its code is read before the request is sent; success reports
     * 0, not the new state.
     */
    public static void setHeadLight(EsvHeadLightOptions options, ResultCallback<Integer> callback) {
        InmotionSdk.setLightState(options.getCode(), () -> {
            EsvLog.i("EsvManager", "---setLightState---success---state=" + options.getCode());
            if (callback == null) {
                return;
            }
            EsvApplication.getMainHandler().post(() -> callback.onSuccess(0));
        }, (code) -> {
            EsvLog.i("EsvManager", "---setLightState---fail---state=" + options.getCode() + "---error=" + code);
            if (callback == null) {
                return;
            }
            EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
        });
    }

    /**
     * The speed is sent as given; setSpeedLimit, by contrast, caps its value at 240.
     */
    public static void setMaxSpeed(int speed, ResultCallback<Integer> callback) {
        EsvLog.i("EsvManager", "---setMaxSpeed---speed=" + speed);
        InmotionSdk.sendCommandQueued(speed,
                () -> {
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onSuccess(0));
                }, code -> {
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
                });
    }

    /**
     * The name is not read from the device: the lock-state round trip serves as a liveness check,
     * and the name comes from the car type when the reply arrives. P1 gives "P1", and SE or
     * UNKNOWN gives "V1Pro".
     */
    public static void getDeviceName(ResultCallback<String> callback) {
        getLockState(new ResultCallback<EsvSwitchStatusOptions>() {
            @Override
            public void onSuccess(EsvSwitchStatusOptions data) {
                EsvLog.e("EsvManager", "---getDeviceName---success---" + data);
                if (callback == null) {
                    return;
                }
                // getLockState already delivers on the main thread; this posts once more, so the
                // caller's callback runs in a later main-thread message.
                EsvApplication.getMainHandler().post(() -> {
                    String deviceName = getCarType() == CarType.P1 ? "P1" : "V1Pro";
                    callback.onSuccess(deviceName);
                });
            }

            @Override
            public void onFailure(int code) {
                EsvLog.e("EsvManager", "---getDeviceName---failed---" + code);
                if (callback == null) {
                    return;
                }
                EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
            }
        });
    }

    /**
     * style must not be null; success reports the style code that was sent, not 0.
     */
    public static void setAmbientLightStyle(EsvAmbientLightStyleOptions style, ResultCallback<Integer> callback) {
        int styleCode = style.getCode();
        InmotionSdk.sendCommandPriority(styleCode, () -> {
                    EsvLog.i("EsvManager", "---setAtmosphereLightStyle1---success");
                    if (callback == null) {
                        return;
                    }

                    EsvApplication.getMainHandler().post(() -> callback.onSuccess(styleCode));
                },
                code -> {
                    EsvLog.i("EsvManager", "---setAtmosphereLightStyle8---failed---error=" + code);
                    if (callback == null) {
                        return;
                    }

                    EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
                });
    }

    /**
     * OFF and ON use different SDK send variants, and both report 1 on success. A null style
     * matches neither branch, so nothing is sent and the callback is never called.
     */
    public static void setAtmosphereLightSwitch(EsvSwitchStatusOptions style, ResultCallback<Integer> callback) {
        if (style == EsvSwitchStatusOptions.OFF) {
            InmotionSdk.sendCommandNoReply(() -> {
                        EsvLog.i("EsvManager", "---setAtmosphereLightSwitch---false---success");
                        if (callback == null) {
                            return;
                        }
                        EsvApplication.getMainHandler().post(() -> callback.onSuccess(1));
                    },
                    (code) -> {
                        EsvLog.i("EsvManager", "---setAtmosphereLightSwitch---false---failed");
                        if (callback == null) {
                            return;
                        }
                        EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
                    });
        } else if (style == EsvSwitchStatusOptions.ON) {
            InmotionSdk.sendCommandBlocking(() -> {
                        EsvLog.i("EsvManager", "---setAtmosphereLightSwitch---true---success");
                        if (callback == null) {
                            return;
                        }
                        EsvApplication.getMainHandler().post(() -> callback.onSuccess(1));
                    },
                    (code) -> {
                        EsvLog.i("EsvManager", "---setAtmosphereLightSwitch---true---failed");
                        if (callback == null) {
                            return;
                        }
                        EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
                    });
        }
    }

    /**
     * The raw integer is mapped with EsvRideModeOptions.of before the callback check, so the
     * mapping runs even when no callback is given.
     */
    public static void getRideMode(ResultCallback<EsvRideModeOptions> callback) {
        InmotionSdk.requestIntegerStatusWithCallback(integer -> {
            EsvRideModeOptions options = EsvRideModeOptions.of(integer);
            EsvLog.i("EsvManager", "---getRideMode---data=" + options);
            if (callback == null) {
                return;
            }
            EsvApplication.getMainHandler().post(() -> callback.onSuccess(options));
        }, (code) -> {
            EsvLog.i("EsvManager", "---getRideMode---faile---code=" + code);
            if (callback == null) {
                return;
            }
            EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
        });
    }

    /**
     * The integer is mapped to a headlight option inside the posted runnable, on the main thread.
     */
    public static void getHeadLight(ResultCallback<EsvHeadLightOptions> callback) {
        InmotionSdk.requestIntegerWithCallback(integer -> {
                    EsvLog.i("EsvManager", "---getLightState---success---mode=" + integer);
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onSuccess(EsvHeadLightOptions.of(integer)));
                },
                (code) -> {
                    EsvLog.i("EsvManager", "---getLightState---fail---error=" + code);
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
                });
    }

    /**
     * On P1 the reply carries two versions: the first is stored as the MC version and the second
     * as the BLE version. Every other type copies the first into both fields and ignores the
     * second, so a reply ("2.1", "1.4") on SE gives MC and BLE both "2.1".
     */
    public static void getVersionInfo(ResultCallback<EsvVersionInfo> callback) {
        InmotionSdk.requestPairWithCallback((version1, version2) -> {
                    EsvLog.i("EsvManager", "---getVersion---version1=" + version1 + "---version2=" + version2);
                    EsvVersionInfo info = new EsvVersionInfo();
                    CarType carType = CarType.toType(InmotionSdk.getCarType());
                    if (carType == CarType.P1) {
                        info.setMcVersion(version1);
                        info.setBleVersion(version2);
                    } else {
                        info.setMcVersion(version1);
                        info.setBleVersion(version1);
                    }
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onSuccess(info));
                },
                (code) -> {
                    EsvLog.i("EsvManager", "---getVersion---failed");
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
                });
    }

    /**
     * Both paths call the callback without a null check, so callback must not be null.
     */
    public static void getVersion(ResultCallback<String> callback) {
        InmotionSdk.requestTextWithCallback(version -> {
                    EsvLog.i("EsvManager", "---getVersion---" + "mcVersion=" + version);
                    EsvApplication.getMainHandler().post(() -> callback.onSuccess(version));
                },
                (code) -> {
                    EsvLog.i("EsvManager", "---getVersion---failed");
                    EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
                });
    }

    /**
     * 导出日志
     */
    public static void exportLog(ResultCallback<String> callback) {
        // The file, completion and progress are all set before execute, so the task starts with
        // its target path and both handlers in place.
        TransferTask task = InmotionSdk.createLogTask();
        // P1 logs go to the P1 path; any other car type is a V1Pro (as in getDeviceName).
        String logPath = getCarType() == CarType.P1 ? p1LogPath : v1ProLogPath;
        task.file = new File(logPath);
        task.completion = () -> {
            EsvLog.i("EsvManager", "---getLog---success");
            if (callback == null) {
                return;
            }
            EsvApplication.getMainHandler().post(() -> callback.onSuccess(logPath));
            // Runs after the success post and only when a callback was given, because of the
            // return above; it switches the lock back OFF without waiting for a result.
            setLockState(EsvSwitchStatusOptions.OFF, null);
        };
        // The SDK reports the transfer's failure codes (1, 4, 6) through progress.
        task.progress = (code) -> {
            EsvLog.i("EsvManager", "---getLog---failed");
            if (callback == null) {
                return;
            }
            EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
        };
        task.execute();

    }

    /**
     * The value is sent without range checks, and success reports 0. setSteeringSensitivity and
     * setPedalSensitivity below have the same shape but use different SDK send variants.
     */
    public static void setBalancePoint(int point, ResultCallback<Integer> callback) {
        InmotionSdk.sendCommandSilently(point, () -> {
                    EsvLog.i("EsvManager", "---setBalancePoint---value = " + point);
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onSuccess(0));
                },
                (code) -> {
                    EsvLog.i("EsvManager", "---setBalancePoint---failed---error=" + code);
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
                });
    }

    public static void setSteeringSensitivity(int sensitivity, ResultCallback<Integer> callback) {
        InmotionSdk.sendCommandTimed(sensitivity, () -> {
                    EsvLog.i("EsvManager", "---setSteeringSensitivity---sensitivity=" + sensitivity);
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onSuccess(0));
                },
                (code) -> {
                    EsvLog.i("EsvManager", "---setSteeringSensitivity---failed---error=" + code);
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
                });
    }

    public static void setPedalSensitivity(int sensitivity, ResultCallback<Integer> callback) {
        InmotionSdk.sendCommandWithAck(sensitivity, () -> {
                    EsvLog.i("EsvManager", "---setPedalSensitivity---sensitivity=" + sensitivity);
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onSuccess(0));
                },
                (code) -> {
                    EsvLog.i("EsvManager", "---setPedalSensitivity---failed---error=" + code);
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
                });
    }

    /**
     * The raw integer is passed through without mapping; the getters below it do the same.
     */
    public static void getBalancePoint(ResultCallback<Integer> callback) {
        InmotionSdk.requestIntegerMapWithCallback(integer -> {
                    EsvLog.i("EsvManager", "---getBalancePoint---point=" + integer);
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onSuccess(integer));
                },
                (code) -> {
                    EsvLog.i("EsvManager", "---getBalancePoint---failed");
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
                });
    }

    public static void getSteeringSensitivity(ResultCallback<Integer> callback) {
        InmotionSdk.requestIntegerSetWithCallback(integer -> {
                    EsvLog.i("EsvManager", "---getSteeringSensitivity---sensitivity=" + integer);
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onSuccess(integer));
                },
                (code) -> {
                    EsvLog.i("EsvManager", "---getSteeringSensitivity---failed");
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
                });
    }

    public static void getPedalSensitivity(ResultCallback<Integer> callback) {
        InmotionSdk.requestIntegerSpecialWithCallback(integer -> {
                    EsvLog.i("EsvManager", "---getPedalSensitivity---sensitivity=" + integer);
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onSuccess(integer));
                },
                (code) -> {
                    EsvLog.i("EsvManager", "---getPedalSensitivity---failed---error=" + code);
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
                });
    }

    /**
     * The null check comes before the success log, so a success with no callback leaves no log
     * line, while a failure is always logged.
     */
    public static void setRideMode(EsvRideModeOptions options, ResultCallback<Integer> callback) {
        InmotionSdk.sendCommandWithId(options.getCode(), () -> {
                    if (callback == null) {
                        return;
                    }
                    EsvLog.i("EsvManager", "---setRideMode1---success---" + options.getCode());
                    EsvApplication.getMainHandler().post(() -> callback.onSuccess(0));
                },
                (code) -> {
                    EsvLog.i("EsvManager", "---setRideMode3---fail---" + options.getCode());
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
                });
    }

    public static void getSpeedLimit(ResultCallback<Integer> callback) {
        InmotionSdk.requestIntegerFlagWithCallback(integer -> {
                    EsvLog.i("EsvManager", "---getSpeedLimit---success---" + integer);
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onSuccess(integer));
                },
                (code) -> {
                    EsvLog.i("EsvManager", "---getSpeedLimit---failed");
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
                });
    }

    public static void setSpeedLimit(int speed, ResultCallback<Integer> callback) {
        // Caps the value at 240 while leaving smaller or negative values unchanged: 300 sends 240
        // and 200 sends 200.
        int carSpeed = Math.min(speed, 240);
        InmotionSdk.sendCommandLater(carSpeed,
                () -> {
                    if (callback == null) {
                        return;
                    }
                    // Success reports the capped value, so a caller that asked for 300 learns that
                    // 240 was applied; the failure log shows the requested speed.
                    EsvApplication.getMainHandler().post(() -> callback.onSuccess(carSpeed));
                }, code -> {
                    EsvLog.i("EsvManager", "---setSpeedLimit---failed---" + speed);
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
                });
    }

    public static void getAmbientLightStyle(ResultCallback<EsvAmbientLightStyleOptions> callback) {
        // The SDK replies with the one style code; AmbientLightStyleCallback maps it to a style, or reports the code as
        // a failure when no style matches.
        InmotionSdk.requestIntegerPairWithCallback(new AmbientLightStyleCallback(callback),
                (code) -> {
                    EsvLog.i("EsvManager", "---getAtmosphereLightState---fail---code=" + code);
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
                });
    }

    public static void getAtmosphereLightLevel(ResultCallback<Integer> callback) {
        InmotionSdk.requestIntegerExtraWithCallback(integer -> {
                    EsvLog.i("EsvManager", "---getAtmosphereLightLevel---brightness=" + integer);
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onSuccess(integer));
                },
                (code) -> {
                    EsvLog.i("EsvManager", "---getAtmosphereLightLevel---brightness=failed");
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
                });
    }

    public static void getAtmosphereLight(ResultCallback<EsvSwitchStatusOptions> callback) {
        // Remote control is ON exactly when the work mode is REMOTE_CONTROL (RemoteControlModeCallback).
        InmotionSdk.requestWorkModeWithCallback(new RemoteControlModeCallback(callback),
                (code) -> {
                    EsvLog.i("EsvManager", "---getAtmosphereLightSwitch---failed---code=" + code);
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
                });
    }

    /**
     * ON maps to 1, and OFF or null maps to 0; the helpers report that value on success and clear
     * the SDK's message queue on both outcomes.
     */
    public static void setAtmosphereLight(EsvSwitchStatusOptions style, ResultCallback<Integer> callback) {
        int status = style == EsvSwitchStatusOptions.ON ? 1 : 0;

        InmotionSdk.sendCommandDeferred(status, () -> onAtmosphereLightSet(callback, status),
                integer -> onAtmosphereLightError(callback, integer));
    }

    /**
     * Enabled means the reply is exactly 1: a reply of 0 or 2 both give false.
     */
    public static void getAtmosphereLightEnabled(ResultCallback<Boolean> callback) {
        InmotionSdk.requestIntegerListWithCallback(integer -> onAtmosphereLightEnabled(callback, integer),
                integer -> onAtmosphereLightStateError(callback, integer));
    }

    public static void getSwitchStatus(ResultCallback<EsvSwitchStatusOptions> callback) {
        InmotionSdk.requestIntegerLevelWithCallback(type -> {
                    EsvLog.i("EsvManager", "---getAtmosphereLightSwitch---type=" + type);
                    if (callback == null) {
                        return;
                    }
                    // The whole value is compared with 0, so any nonzero reply, such as 16, gives
                    // ON.
                    EsvApplication.getMainHandler().post(() -> callback.onSuccess(type == 0 ? EsvSwitchStatusOptions.OFF : EsvSwitchStatusOptions.ON));
                },
                (code) -> {
                    EsvLog.i("EsvManager", "---getAtmosphereLightSwitch---failed---code=" + code);
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
                });

    }

    /**
     * Reads the function bits; the controller is ON when bit functionStateFlag (0x10) is set (FunctionStateCallback),
     * and a read failure is forwarded (FunctionStateFailCallback).
     */
    public static void getControllerStatus(ResultCallback<EsvSwitchStatusOptions> callback) {
        InmotionSdk.requestIntegerLevelWithCallback(new FunctionStateCallback(callback), new FunctionStateFailCallback(callback));
    }

    public static void setSwitchStatus(EsvSwitchStatusOptions style, ResultCallback<Integer> callback) {
        EsvLog.i("EsvManager", "---setAtmosphereLightSwitch---style=" + style + "---");
        // Reads the function bits, then SetFunctionStateCallback writes them back with bit 0x10 set (ON) or cleared.
        InmotionSdk.requestIntegerLevelWithCallback(new SetFunctionStateCallback(style, callback),
                (code) -> {
                    EsvLog.i("EsvManager", "---setAtmosphereLightSwitch---false---onFailure");
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
                });
    }

    /**
     * Scales a raw speed by car type: P1 gives value*30/100 (50 becomes 15.0), SE gives
     * value*10/100 (50 becomes 5.0), and UNKNOWN gives 0.0. The multiplication is done in int
     * before widening, so P1 values above Integer.MAX_VALUE/30 wrap around.
     */
    public static double convertSpeed(int value) {
        CarType carType = CarType.toType(InmotionSdk.getCarType());
        if (carType == CarType.P1) {
            double speed = value * 30;
            return speed / 100.0;
        } else if (carType == CarType.SE) {
            double speed = value * 10;
            return speed / 100.0;
        }
        return 0.0;
    }

    /**
     * Reads the SDK's car-type string on each call, so the result follows the most recent
     * setCarType made by connectDevice.
     */
    public static CarType getCarType() {
        return CarType.toType(InmotionSdk.getCarType());
    }

    /**
     * Only SE gets the SE value; P1 and UNKNOWN both get the P1 value. getProductKey below uses
     * the same split.
     */
    public static String getProductId() {
        CarType carType = CarType.toType(InmotionSdk.getCarType());
        if (carType == CarType.SE) {
            return "YOUR_SE_PRODUCT_ID";
        } else {
            return "YOUR_P1_PRODUCT_ID";
        }
    }

    public static String getProductKey() {
        CarType carType = CarType.toType(InmotionSdk.getCarType());
        if (carType == CarType.SE) {
            return "YOUR_SE_PRODUCT_KEY";
        } else {
            return "YOUR_P1_PRODUCT_KEY";
        }
    }

    public static void clearMessageQueue() {
        InmotionSdk.clearMessageQueue();
    }

    /**
     * Built on getWorkMode: ON exactly when the mode reports isLock.
     */
    public static void getLockState(ResultCallback<EsvSwitchStatusOptions> callback) {
        EsvLog.i("EsvManager", "---getLockState---");
        getWorkMode(new ResultCallback<WorkMode>() {
            @Override
            public void onFailure(int code) {
                if (callback == null) {
                    return;
                }
                EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
            }

            @Override
            public void onSuccess(WorkMode mode) {
                // getWorkMode has already posted to the main thread, so success calls the callback
                // directly, while failure posts once more.
                if (callback != null) {
                    if (mode.isLock()) {
                        callback.onSuccess(EsvSwitchStatusOptions.ON);
                        EsvLog.i("EsvManager", "---getLockState---ON");
                        return;
                    }
                    callback.onSuccess(EsvSwitchStatusOptions.OFF);
                    EsvLog.i("EsvManager", "---getLockState---OFF");
                }
            }
        });
    }

    /**
     * Delivers the SDK's WorkMode as is; getLockState and getDeviceName build on it.
     */
    public static void getWorkMode(ResultCallback<WorkMode> callback) {
        EsvLog.i("EsvManager", "---getWorkMode---");
        InmotionSdk.requestWorkModeWithCallback(mode -> {
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onSuccess(mode));
                },
                (code) -> {
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
                });
    }

    /**
     * On P1 no calibration command is sent: the result is true when the lock is OFF and false when
     * it is ON. Other types send special command 1, then command 2 after 1 succeeds, then read the
     * result on the main handler 1000 ms later.
     */
    public static void calibrate(ResultCallback<Boolean> callback) {
        CarType carType = CarType.toType(InmotionSdk.getCarType());

        if (carType == CarType.P1) {
            getLockState(new ResultCallback<EsvSwitchStatusOptions>() {
                @Override
                public void onSuccess(EsvSwitchStatusOptions data) {
                    EsvLog.e("EsvManager", "---getLockState---data=" + data);
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onSuccess(data == EsvSwitchStatusOptions.OFF));
                }

                @Override
                public void onFailure(int code) {
                    EsvLog.e("EsvManager", "---getLockStatus---code=" + code);
                    if (callback == null) {
                        return;
                    }
                    EsvApplication.getMainHandler().post(() -> callback.onFailure(code));
                }
            });
        } else {
            InmotionSdk.sendCommandSpecial(1, () -> {
                        EsvLog.i("EsvManager", "---calibrate---cmd=1");
                        InmotionSdk.sendCommandSpecial(2, () -> {
                                    EsvLog.i("EsvManager", "---calibrate---cmd=2");
                                    EsvApplication.getMainHandler().postDelayed(() -> {
                                        EsvManager.queryCalibrateResult(callback);
                                    }, 1000);
                                },
                                (code) -> {
                                    EsvLog.i("EsvManager", "---calibrate---cmd=2--failed");
                                    // Failures of either step call the callback directly, without
                                    // a null check or a post, so callback must not be null and
                                    // runs on the thread the SDK replies on.
                                    callback.onFailure(code);
                                });
                    },
                    (code) -> {
                        EsvLog.i("EsvManager", "---calibrate---cmd=1--failed");
                        callback.onFailure(code);
                    });
        }
    }

    /**
     * Calibration counts as done only when the mode reply is 3, so 2 gives false. Both paths call
     * the callback directly on the SDK's reply thread, and it must not be null.
     */
    public static void queryCalibrateResult(ResultCallback<Boolean> callback) {
        InmotionSdk.requestIntegerModeWithCallback((integer) -> {
                    EsvLog.i("EsvManager", "---queryCalibrateResult---integer=" + integer);
                    callback.onSuccess(integer == 3);
                },
                (code) -> {
                    EsvLog.i("EsvManager", "---queryCalibrateResult---failed");
                    callback.onFailure(code);
                });

    }

    // sets or clears bit 0x10 of the given value
    static int applyFlag(int value, boolean enabled) {
        if (enabled) {
            return value | 0x10;
        }
        // The 0xef mask also zeroes every bit above bit 7, so applyFlag(0x115, false) gives 0x05,
        // while applyFlag(0x05, true) gives 0x15.
        return value & 0xef;
    }

    static boolean isStateTwo(int state) {
        return state == 2;
    }

    // The first attempt to disable remote control is retried on the same code as enabling it.
    static boolean shouldRetryDisableRemoteCtrl(Integer errorCode) {
        // The Integer is unboxed by isStateTwo, so a null errorCode throws NullPointerException.
        return isStateTwo(errorCode);
    }

    /**
     * The step EnsureLockOnCallback runs once the lock is ON. The log export is the job that needs the lock ON:
     * its success switches the lock back OFF (exportLog).
     */
    static void continueWithLockOn(ResultCallback callback) {
        exportLog(callback);
    }

    /**
     * Linear search that returns the first style whose code matches, or null when none does;
     * AmbientLightStyleCallback treats that null as a failure.
     */
    static EsvAmbientLightStyleOptions findAmbientLightStyle(int code) {
        EsvAmbientLightStyleOptions[] styles = EsvAmbientLightStyleOptions.values();
        for (int i = 0; i < styles.length; i++) {
            if (styles[i].getCode() == code) {
                return styles[i];
            }
        }
        return null;
    }

    /**
     * type is the string passed to the SDK by setCarType and matched back by toType.
     */
    public enum CarType {
        UNKNOWN("类型未知"),
        P1("P1"),
        SE("SE");

        String type;

        CarType(String s) {
            type = s;
        }

        /**
         * 1 gives P1, 2 gives SE, and any other number gives UNKNOWN.
         */
        public static CarType of(int t) {
            if (t == 1) {
                return P1;
            } else if (t == 2) {
                return SE;
            } else {
                return UNKNOWN;
            }
        }

        /**
         * t must not be null; matching is exact and case-sensitive, so "p1" gives UNKNOWN.
         */
        public static CarType toType(String t) {
            if (t.equals("P1")) {
                return P1;
            } else if (t.equals("SE")) {
                return SE;
            } else {
                return UNKNOWN;
            }
        }
    }

    /**
     * onBleReady arrives on the main thread 1000 ms after READY. onBleDisconnected arrives on
     * DISCONNECTED, and also from BluetoothStateReceiver for adapter state changes other than ON
     * or TURNING_ON.
     */
    public interface BleStateListener {
        void onBleReady();

        void onBleDisconnected();
    }

    /**
     * Used for scan events, not link events: onConnected marks scan start, onDisconnected scan
     * end, and onDeviceFound a device that passes the name filter.
     */
    public interface BleEventListener {
        void onConnected();

        void onDisconnected();

        void onDeviceFound(BluetoothDevice device);
    }

    /**
     * Keeps the name and address from connect so that connectDevice can use them once the adapter
     * turns on.
     */
    static final class BluetoothStateReceiver extends BroadcastReceiver {
        private String bleName;
        private String bleAddress;

        public BluetoothStateReceiver(String bleName, String bleAddress) {
            this.bleName = bleName;
            this.bleAddress = bleAddress;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            EsvLog.i("EsvManager", "---onReceive---" + bleStateListeners.size());
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (TextUtils.equals(action, BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra reads as 0, which is neither STATE_ON nor STATE_TURNING_ON, so
                // listeners get onBleDisconnected.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                // Connection starts once the adapter reports STATE_ON; TURNING_ON is passed over,
                // and any other state change is reported to listeners as a disconnect.
                if (state == BluetoothAdapter.STATE_ON) {
                    // connectDevice unregisters this receiver first, so later adapter changes no
                    // longer reach it.
                    connectDevice(bleName, bleAddress);
                } else if (state != BluetoothAdapter.STATE_TURNING_ON) {
                    // The list is read when the runnable runs on the main thread, not at broadcast
                    // time.
                    EsvApplication.getMainHandler().post(() -> {
                        for (int i = 0; i < bleStateListeners.size(); i++) {
                            bleStateListeners.get(i).onBleDisconnected();
                        }
                    });
                }
            }
        }
    }

    private static BleManager.ConnectionStateListener bleStateCallback = EsvManager::onBleStateChanged;

    private static ScanListener bleScanCallback = new ScanListener() {
        @Override
        public void onScanStart() {
            // A scan start is reported through onConnected.
            for (int i = 0; i < scanListeners.size(); i++) {
                scanListeners.get(i).onConnected();
            }
        }

        @Override
        public void onScanRoundEnd() {
            for (int i = 0; i < scanListeners.size(); i++) {
                scanListeners.get(i);
            }
        }

        @Override
        public void onScanEnd() {
            // A scan end is reported through onDisconnected.
            for (int i = 0; i < scanListeners.size(); i++) {
                scanListeners.get(i).onDisconnected();
            }
        }

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            String deviceName = device.getName();
            // Null or empty names are dropped, and the prefix tests are case-sensitive: "P1-1234"
            // passes, but "p1-1234" and "X-100" do not.
            if (!TextUtils.isEmpty(deviceName) && (
                    deviceName.startsWith("FC01") ||
                            deviceName.startsWith("E") ||
                            deviceName.startsWith("LX") ||
                            deviceName.startsWith("P") ||
                            deviceName.startsWith("In") ||
                            deviceName.startsWith("R") ||
                            deviceName.startsWith("Hi-360")
            )) {
                for (int i = 0; i < scanListeners.size(); i++) {
                    scanListeners.get(i).onDeviceFound(device);
                }
            }
        }
    };

    /**
     * Returns before any change when no state listener is registered, so bleReady also stays as it
     * was. States other than READY and DISCONNECTED are only logged.
     */
    private static void onBleStateChanged(final BleManager.State state) {
        EsvLog.d("EsvManager", "ble state changed to " + state.name());
        if (bleStateListeners.isEmpty()) return;

        if (state == BleManager.State.READY) {
            bleReady = true;
            EsvLog.i("EsvManager", "---BleManager.State.READY---" + bleStateListeners.size());
            // requestMtu exists from API 21 and needs an open GATT, hence both checks.
            if (Build.VERSION.SDK_INT >= 21 && bleManager.gatt != null) {
                bleManager.gatt.requestMtu(256);
            }
            // Listeners hear onBleReady 1000 ms later, after the MTU request has been issued; any
            // listener removed in that second is not called.
            EsvApplication.getMainHandler().postDelayed(() -> {
                for (int i = 0; i < bleStateListeners.size(); i++) {
                    bleStateListeners.get(i).onBleReady();
                }
            }, 1000);
        } else if (state == BleManager.State.DISCONNECTED) {
            bleReady = false;
            EsvLog.i("EsvManager", "---BleManager.State.DISCONNECTED---" + bleStateListeners.size());
            EsvApplication.getMainHandler().post(() -> {
                for (int i = 0; i < bleStateListeners.size(); i++) {
                    bleStateListeners.get(i).onBleDisconnected();
                }
            });
        }
    }

    /**
     * Never returns UNKNOWN: a null or empty name, or a name without either marker, gives P1. The
     * matching ignores case, so "abc-22do-7" gives SE, and a name with "158Z" gives P1 before the
     * SE test is reached.
     */
    private static CarType parseCarType(String bleName) {
        CarType carType = CarType.P1;
        if (TextUtils.isEmpty(bleName)) {
            carType = CarType.P1;
        } else if (bleName.toUpperCase().contains(("158Z").toUpperCase())) {
            carType = CarType.P1;
        } else if (bleName.toUpperCase().contains(("22DO").toUpperCase())) {
            carType = CarType.SE;
        }
        return carType;
    }

    /**
     * unregisterReceiver throws when the receiver is null or not registered; the exception is
     * caught and logged, so callers may call this whether or not a receiver is pending.
     */
    private static void unregisterBluetoothStateReceiver() {
        try {
            EsvApplication.getAppContext().unregisterReceiver(bluetoothStateReceiver);
        } catch (Exception e) {
            EsvLog.e("EsvManager", "---Exception---" + e.toString());
        }
    }

    /**
     * The order of steps is: drop any pending receiver, stop a running scan, start the GATT
     * connection, then set the UUID set and car type chosen from the name.
     */
    private static void connectDevice(String bleName, String bleAddress) {
        unregisterBluetoothStateReceiver();
        bleManager.scan(false);
        bleManager.connect(EsvApplication.getAppContext(), bleAddress);
        CarType carType = EsvManager.parseCarType(bleName);
        EsvLog.i("EsvManager", "---connect---bleName:" + bleName + "---bleAddress:" + bleAddress + "---carType:" + carType);
        // SE names get the SE UUID set, and every other name gets the P1 set, each passed in the
        // order setUuids expects.
        if (carType == CarType.SE) {
            //SE
            bleManager.setUuids("0000FF12-0000-1000-8000-00805F9B34FB",
                    "0000FF02-0000-1000-8000-00805F9B34FB",
                    "0000FF12-0000-1000-8000-00805F9B34FB",
                    "0000FF01-0000-1000-8000-00805F9B34FB");
        } else {
            //P1
            bleManager.setUuids("6e400001-b5a3-f393-e0a9-e50e24dcca9e",
                    "6e400003-b5a3-f393-e0a9-e50e24dcca9e",
                    "6e400001-b5a3-f393-e0a9-e50e24dcca9e",
                    "6e400002-b5a3-f393-e0a9-e50e24dcca9e");
        }
        setCarType(carType);
    }

    /**
     * This is the SDK's output channel: while disconnected, bytes are dropped without a log. When
     * connected with no writer, the error is logged with a Throwable to record the calling stack,
     * and the bytes are dropped.
     */
    private static void writeBytes(byte[] bytes) {
        if (bleManager.isConnected()) {
            if (bleManager.dataWriter == null) {
                Log.e("BleManager", "", new Throwable("Write handler is null!"));
                return;
            }
            bleManager.dataWriter.write(bytes);
        }
    }

    /**
     * With a null callback the method returns before clearing the SDK queue, so the queue is
     * cleared only when a callback was given; onAtmosphereLightError works the same way.
     */
    private static void onAtmosphereLightSet(ResultCallback callback, int enable) {
        if (callback == null) {
            return;
        }
        EsvApplication.getMainHandler().post(() -> callback.onSuccess(enable));
        Log.d("EsvManager", "setAtmosphereLightState: success");
        InmotionSdk.clearMessageQueue();
    }

    private static void onAtmosphereLightError(ResultCallback callback, Integer error) {
        Log.d("EsvManager", "setAtmosphereLightState: error->" + error);
        if (callback == null) {
            return;
        }
        EsvApplication.getMainHandler().post(() -> callback.onFailure(error));
        InmotionSdk.clearMessageQueue();
    }

    private static void onAtmosphereLightEnabled(ResultCallback callback, Integer enable) {
        if (callback == null) {
            return;
        }
        // True only when the reply is exactly 1: a reply of 0 or 2 gives false.
        EsvApplication.getMainHandler().post(() -> callback.onSuccess(enable == 1));
        EsvLog.d("EsvManager", "getAtmosphereLightState: enable?->" + (enable == 1));
    }

    private static void onAtmosphereLightStateError(ResultCallback callback, Integer error) {
        if (callback == null) {
            return;
        }
        EsvApplication.getMainHandler().post(() -> callback.onFailure(error));
        EsvLog.d("EsvManager", "getAtmosphereLightState: error->" + error);
    }

    /**
     * BluetoothAdapter.enable returns before the adapter is on; the change arrives later as an
     * ACTION_STATE_CHANGED broadcast, which BluetoothStateReceiver handles.
     */
    private static void enableBluetooth() {
        if (bleManager.isBluetoothEnabled()) return;
        bleManager.adapter.enable();
    }
}
