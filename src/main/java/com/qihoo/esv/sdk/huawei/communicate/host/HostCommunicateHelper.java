/*
 * Holds the device context that the host passes in and manages the connection to the host's
 * remote-control service. parseDeviceInfoFromIntent fills process-wide static fields that the
 * request tasks read directly, and copies the name and mac into shared preferences. Each helper
 * instance owns one HostRemoteCtlMgr, and createRemoteCtlMgr must run before bindService.
 * bindService reports the bind result to a callback such as one of the tasks, and each task's
 * reply handler calls unbindService, which clears the manager's remoteService but keeps the
 * manager for reuse.
 */
package com.qihoo.esv.sdk.huawei.communicate.host;

import host.remote.control.api.HostCallback;
import host.remote.control.api.HostRemoteCtlMgr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class HostCommunicateHelper {
    /**
     * Used by the tasks to load failure messages and by unbindService; bindService binds with its
     * own context argument instead.
     */
    public Context context;

    /**
     * Shared static state: every helper instance and every task sees the same values until they
     * are overwritten.
     */
    private static List<String> roomList = new ArrayList();
    static String deviceId;
    private static String deviceName;
    private static String uuid;
    private static String deviceRoomName;
    private static String sn;
    private static String mac;
    private static Locale locale;
    /**
     * Default subAppId sent with getHmsCode; nothing in this class overwrites it.
     */
    static String subAppId = "104321063";
    static String accessId;
    /**
     * Created lazily by createRemoteCtlMgr and never reset to null here, so one manager serves
     * repeated bind and unbind rounds.
     */
    HostRemoteCtlMgr hostRemoteCtlMgr;

    public HostCommunicateHelper(Context context) {
        this.context = context;
    }

    public static List<String> getRoomList() {
        // Returns the live list, so callers see later updates, and any change they make alters the
        // shared state.
        return roomList;
    }

    /**
     * Each extra replaces its field only when non-empty, so a missing or empty extra keeps the
     * earlier value. For example, a second intent with only deviceName changes that name and its
     * stored copy and leaves deviceId as it was.
     */
    public static void parseDeviceInfoFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            String deviceIdExtra = intent.getStringExtra("deviceId");
            EsvLog.d("HostCommunicateHelper", "parseDeviceInfoFromIntent deviceId = " + EsvLog.convertSecretLog(deviceIdExtra));
            if (!TextUtils.isEmpty(deviceIdExtra)) {
                deviceId = deviceIdExtra;
            }
            String deviceNameExtra = intent.getStringExtra("deviceName");
            EsvLog.d("HostCommunicateHelper", "parseDeviceInfoFromIntent deviceName = " + EsvLog.convertSecretLog(deviceNameExtra));
            if (!TextUtils.isEmpty(deviceNameExtra)) {
                deviceName = deviceNameExtra;
                setBleName(deviceNameExtra);
            }
            String accessIdExtra = intent.getStringExtra("accessId");
            EsvLog.d("HostCommunicateHelper", "parseDeviceInfoFromIntent accessId = " + EsvLog.convertSecretLog(accessIdExtra));
            if (!TextUtils.isEmpty(accessIdExtra)) {
                accessId = accessIdExtra;
            }
            String snExtra = intent.getStringExtra("sn");
            EsvLog.d("HostCommunicateHelper", "parseDeviceInfoFromIntent sn = " + snExtra);
            if (!TextUtils.isEmpty(snExtra)) {
                sn = snExtra;
            }
            String macExtra = intent.getStringExtra("mac");
            EsvLog.d("HostCommunicateHelper", "parseDeviceInfoFromIntent mac = " + macExtra);
            if (!TextUtils.isEmpty(macExtra)) {
                mac = macExtra;
                setBleAddress(macExtra);
            }
            String uuidExtra = intent.getStringExtra("uuid");
            if (!TextUtils.isEmpty(uuidExtra)) {
                uuid = uuidExtra;
            }
            String roomNameExtra = intent.getStringExtra("deviceRoomName");
            if (!TextUtils.isEmpty(roomNameExtra)) {
                deviceRoomName = roomNameExtra;
            }
            String[] roomList = intent.getStringArrayExtra("roomList");
            // Any non-null array, even an empty one, replaces the whole room list.
            if (roomList != null) {
                parseRoomList(roomList);
            }
            // The locale has its own try, so a failing cast is logged under its own message;
            // earlier fields are already set either way.
            try {
                Locale parseLocale = (Locale) intent.getSerializableExtra("locale");
                EsvLog.d("HostCommunicateHelper", "parseDeviceInfoFromIntent parseLocale locale = " + parseLocale);
                if (parseLocale != null) {
                    locale = parseLocale;
                }
            } catch (Throwable th) {
                EsvLog.e("HostCommunicateHelper", "parseLocale", th);
            }
        } catch (Throwable th) {
            EsvLog.e("HostCommunicateHelper", "parseDeviceInfoFromIntent", th);
        }
    }

    public static void setMac(String value) {
        mac = value;
    }

    /**
     * Clears the list, then appends each room in order; for ["A", "B"] the list becomes A, B and
     * the log shows "A,B," with a trailing comma.
     */
    private static void parseRoomList(String[] rooms) {
        roomList.clear();
        if (rooms != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < rooms.length; i++) {
                sb.append(rooms[i]);
                sb.append(",");
                roomList.add(rooms[i]);
            }
            EsvLog.i("HostCommunicateHelper", "---roomList:" + sb.toString());
        }
    }

    public static String getDeviceRoomName() {
        return deviceRoomName;
    }

    public static void setRoomName(String value) {
        deviceRoomName = value;
    }

    /**
     * The address and name of the vehicle to connect to are kept in the app's preferences, so they
     * survive a restart; the host's mac and deviceName extras overwrite them when present.
     */
    private static SharedPreferences blePreferences() {
        // Uses the application context, so these static accessors work without a helper instance;
        // apply writes asynchronously.
        return EsvApplication.getAppContext().getSharedPreferences("esv_ble_device", Context.MODE_PRIVATE);
    }

    public static String getBleAddress() {
        // Null until a mac extra or setBleAddress has stored a value.
        return blePreferences().getString("ble_address", null);
    }

    public static void setBleAddress(String value) {
        blePreferences().edit().putString("ble_address", value).apply();
    }

    public static String getBleName() {
        return blePreferences().getString("ble_name", null);
    }

    public static void setBleName(String value) {
        blePreferences().edit().putString("ble_name", value).apply();
    }

    public static void setSn(String value) {
        sn = value;
    }

    public static String getSn() {
        return sn;
    }

    public static void setDeviceName(String value) {
        deviceName = value;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getDeviceName() {
        return deviceName;
    }

    public static String getSubAppId() {
        return subAppId;
    }

    public static Locale getLocale() {
        EsvLog.d("HostCommunicateHelper", "getLocale sLocale = " + locale);
        return locale;
    }

    /**
     * 绑定服务
     */
    public final void bindService(Context context, HostCallback callback) {
        // hostRemoteCtlMgr must be created first, because it is dereferenced without a check.
        hostRemoteCtlMgr.bindHostRemoteService(context, new HostCallback() {
            @Override
            public final void onSuccess(int code, String msg, String response) {
                EsvLog.d("HostCommunicateHelper", "bindHostRemoteService onSuccess code = " + code + " msg = " + msg);
                if (callback != null) {
                    callback.onSuccess(code, msg, response);
                }
            }

            @Override
            public final void onFailure(int errCode, String errMsg, String response) {
                EsvLog.d("HostCommunicateHelper", "bindHostRemoteService onFailure errcode = " + errCode + " errMsg = " + errMsg);
                // 4001 is passed on to the caller as success
                if (errCode == 4001) {
                    if (callback != null) {
                        callback.onSuccess(errCode, errMsg, response);
                    }
                } else if (callback != null) {
                    callback.onFailure(errCode, errMsg, response);
                }
            }
        });
    }

    /**
     * 创建远程通信管理类
     */
    public final void createRemoteCtlMgr() {
        // Repeated calls keep the existing manager.
        if (hostRemoteCtlMgr == null) {
            hostRemoteCtlMgr = new HostRemoteCtlMgr();
        }
    }

    /**
     * 解绑服务
     */
    public final void unbindService() {
        // Does nothing before createRemoteCtlMgr.
        if (hostRemoteCtlMgr != null) {
            if (this.context != null) {
                try {
                    // Unbinds through the helper's own context; an error, such as unbinding a
                    // connection that is not registered, is caught and logged so the caller goes
                    // on.
                    this.context.unbindService(hostRemoteCtlMgr.serviceConnection);
                } catch (Throwable th) {
                    EsvLog.e("HostRemoteCtlMgr", "unbindRemoteService", th);
                }
            }
            // remoteService is cleared even when there is no context or unbinding failed, but the
            // manager itself is kept.
            this.hostRemoteCtlMgr.remoteService = null;
        }
    }
}
