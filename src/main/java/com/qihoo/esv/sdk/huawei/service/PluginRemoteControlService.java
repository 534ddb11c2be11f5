/*
 * Android bound service that lets a host app call plugin functions with a JSON parameter string.
 * call reads functionName and sends the request to one of two handlers. The home-device handler
 * removes ownership through EsvOwnerAuthManager for each listed device id. The share-device
 * handler sends a local broadcast when a listed id matches the host's current device id. Results
 * go back through IRemoteControlCallback, a null callback is allowed, and errors thrown while
 * handling or replying are logged rather than passed back to the caller.
 */
package com.qihoo.esv.sdk.huawei.service;

import plugin.remote.control.binder.PluginRemoteControlBinder;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.smarthome.plugin.communicate.IRemoteControlCallback;
import com.qihoo.esv.sdk.huawei.communicate.host.HostCommunicateHelper;
import com.qihoo.esv.sdk.huawei.communicate.plugin.DeleteDeviceParams;
import com.qihoo.esv.sdk.huawei.communicate.plugin.DeviceIdInfo;
import com.qihoo.esv.sdk.huawei.communicate.plugin.PluginCommonRequestParams;
import com.qihoo.esv.sdk.huawei.manager.EsvOwnerAuthManager;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;
import com.qihoo.esv.sdk.huawei.utils.JsonUtil;

public class PluginRemoteControlService
        extends Service {
    private static final String TAG = "PluginRemoteControlService";
    /**
     * Created once for each service instance and returned from every onBind.
     */
    private Binder mBinder = new PluginRemoteControlBinder(this);

    /**
     * Reports success code 0 whatever happened: when the parameters fail to parse, the list is
     * missing, or no id matches. Each entry runs inside its own try, so an exception on one entry
     * is logged and the loop moves on to the next.
     */
    private void deleteShareDevice(String paramJsonString, IRemoteControlCallback callback) {
        EsvLog.d("PluginRemoteControlService", "deleteShareDevice");
        DeleteDeviceParams deleteDeviceReq = JsonUtil.fromJson(paramJsonString, DeleteDeviceParams.class);
        if ((deleteDeviceReq != null) && (deleteDeviceReq.deviceIds != null)) {
            for (DeviceIdInfo deviceIdInfo : deleteDeviceReq.deviceIds) {
                try {
                    EsvLog.d("PluginRemoteControlService", "deleteShareDevice deviceIdInfo = " + deviceIdInfo);
                    EsvLog.d("PluginRemoteControlService", "deleteShareDevice HostCommunicateHelper.getDeviceId() = " + EsvLog.convertSecretLog(HostCommunicateHelper.getDeviceId()));
                    // Entries with an empty deviceId are skipped. Because equals is called on the
                    // host id, a null host id throws, and the outer try logs it for that entry.
                    if ((!TextUtils.isEmpty(deviceIdInfo.deviceId)) && (HostCommunicateHelper.getDeviceId().equals(deviceIdInfo.deviceId))) {
                        EsvLog.d("LocalBroadcastHelper", "sendLocalBroadcast " + "com.qihoo.esv.sdk.huaweiLOCAL_BROADCAST_DELETE_SHARE_DEVICE");
                        try {
                            // LocalBroadcastManager delivers only to receivers registered in this
                            // process. Receivers of this action do the actual work, and this
                            // method does not wait for them.
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.qihoo.esv.sdk.huaweiLOCAL_BROADCAST_DELETE_SHARE_DEVICE"));
                        } catch (Throwable throwable) {
                            Log.e("LocalBroadcastHelper", "sendLocalBroadcast", throwable);
                        }
                    }
                } catch (Throwable throwable) {
                    EsvLog.e("PluginRemoteControlService", "deleteShareDevice", throwable);
                }
            }
        }
        if (callback != null) {
            try {
                callback.onSuccess(0, "deleteShareDevice success", null);
            } catch (Throwable throwable) {
                EsvLog.e("PluginRemoteControlService", "deleteShareDevice", throwable);
            }
        }
    }

    /**
     * Starts one owner removal for each listed device id. Each completion calls back on its own,
     * so the callback can fire once per device. Unparsable parameters or a missing or empty list
     * are reported as a failure.
     */
    private void deleteHomeDevice(String paramJsonString, final IRemoteControlCallback callback) {
        EsvLog.d("PluginRemoteControlService", "deleteHomeDevice");
        DeleteDeviceParams deleteDeviceReq = JsonUtil.fromJson(paramJsonString, DeleteDeviceParams.class);
        // A request with an empty list, or one that cannot be parsed, gets a single failure reply
        // and starts no removal.
        if ((deleteDeviceReq == null) || (deleteDeviceReq.deviceIds == null) || deleteDeviceReq.deviceIds.isEmpty()) {
            deleteCallback(false, callback);
        } else {
            for (DeviceIdInfo deviceIdInfo : deleteDeviceReq.deviceIds) {
                EsvLog.d("PluginRemoteControlService", "deleteHomeDevice deviceIdInfo = " + deviceIdInfo);
                EsvOwnerAuthManager.removeOwnerByUpdate(deviceIdInfo.deviceId, new EsvOwnerAuthManager.AuthCallback() {
                    @Override
                    public final void onSuccess() {
                        PluginRemoteControlService.this.deleteCallback(true, callback);
                    }

                    @Override
                    public final void onError(EsvOwnerAuthManager.AuthError error) {
                        PluginRemoteControlService.this.deleteCallback(false, callback);
                    }
                });
            }
        }
    }

    /**
     * Turns an outcome into the reply codes: 2001 for success and -1 for failure. A
     * RemoteException, such as when the host's binder has died, is only logged. Any other
     * exception thrown by the callback propagates to the code that called this method.
     */
    private void deleteCallback(boolean success, IRemoteControlCallback callback) {
        if (callback != null) {
            try {
                if (success) {
                    EsvLog.d("PluginRemoteControlService", "deleteHomeDevice success");
                    callback.onSuccess(2001, "deleteHomeDevice success", null);
                } else {
                    EsvLog.d("PluginRemoteControlService", "deleteHomeDevice failed");
                    callback.onFailure(-1, "deleteHomeDevice fail", null);
                }
            } catch (RemoteException remoteException) {
                EsvLog.d("PluginRemoteControlService", "deleteCallback RemoteException=" + remoteException.toString());
            }
        }
    }

    /**
     * Entry point for host requests. The JSON is parsed twice: here to read functionName, and
     * again in the chosen handler to read its own parameters. A null or unparsable request, or an
     * empty functionName, gets failure code -1.
     */
    public void call(String paramJsonString, IRemoteControlCallback callback) {
        PluginCommonRequestParams request = JsonUtil.fromJson(paramJsonString, PluginCommonRequestParams.class);
        EsvLog.d("PluginRemoteControlService", "call params = " + request);
        try {
            if ((request == null) || (TextUtils.isEmpty(request.functionName))) {
                if (callback != null) {
                    callback.onFailure(-1, "paramJsonString parse failure or unsupported", null);
                }
            } else {
                int functionIndex = -1;
                // The handler is chosen by hashCode and then confirmed with equals. A name that
                // has the same hash but different text keeps index -1 and gets the unsupported
                // reply.
                switch (request.functionName.hashCode()) {
                    case -1067375584:
                        if (request.functionName.equals("deleteHomeDevice")) {
                            functionIndex = 0;
                        }
                        break;
                    case -280809366:
                        if (request.functionName.equals("deleteShareDevice")) {
                            functionIndex = 1;
                        }
                        break;
                }
                switch (functionIndex) {
                    case 0:
                        deleteHomeDevice(paramJsonString, callback);
                        break;
                    case 1:
                        deleteShareDevice(paramJsonString, callback);
                        break;
                    default:
                        if (callback != null) {
                            callback.onFailure(-1, "functionName unsupported", null);
                        }
                }
            }
        } catch (Throwable throwable) {
            // Exceptions from dispatch or from callback replies, including RemoteException, are
            // logged here and not rethrown to the binder caller.
            EsvLog.e("PluginRemoteControlService", "call", throwable);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        EsvLog.d("PluginRemoteControlService", "onBind intent = " + intent);
        return this.mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EsvLog.d("PluginRemoteControlService", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EsvLog.d("PluginRemoteControlService", "onDestroy");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        EsvLog.d("PluginRemoteControlService", "onUnbind intent = " + intent);
        // Service's default onUnbind returns false, so onRebind will not be called when clients
        // bind again.
        return super.onUnbind(intent);
    }
}
