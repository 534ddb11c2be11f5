/*
 * Renames the current device on the host. After the first stage succeeds, it sends setDeviceName
 * with the helper's static deviceId and accessId plus the requested name, caches the name in
 * HostCommunicateHelper on code 0, forwards the reply and unbinds the service. A first-stage
 * failure reaches the caller as -1 with the generic message, and the service is not unbound. Each
 * step is logged under the HostCommunicateHelper tag.
 */
package com.qihoo.esv.sdk.huawei.communicate.host;

import host.remote.control.api.HostCallback;

import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.communicate.error.CommunicateError;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;
import com.qihoo.esv.sdk.huawei.utils.JsonUtil;

public final class DeviceNameTask implements HostCallback {
    final HostCommunicateHelper helper;
    /**
     * The name to send; it is cached only after the host answers with code 0.
     */
    final String deviceName;
    final HostCallback callback;

    public DeviceNameTask(HostCommunicateHelper helper, String deviceName, HostCallback callback) {
        this.helper = helper;
        this.deviceName = deviceName;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(int code, String msg, String response) {
        EsvLog.i("HostCommunicateHelper", "setDeviceName-onSuccess");
        // With no manager the request is skipped and the caller's callback is not called.
        if (helper.hostRemoteCtlMgr != null) {
            EsvLog.i("HostCommunicateHelper", "---doSetDeviceName---");
            SetDeviceNameParams setDeviceNameParams = new SetDeviceNameParams();
            setDeviceNameParams.functionName = "setDeviceName";
            setDeviceNameParams.deviceId = HostCommunicateHelper.deviceId;
            setDeviceNameParams.accessId = HostCommunicateHelper.accessId;
            setDeviceNameParams.deviceName = deviceName;
            helper.hostRemoteCtlMgr.sendRequest(JsonUtil.toJson(setDeviceNameParams), new HostCallback() {
                @Override
                public final void onSuccess(int code, String msg, String response) {
                    EsvLog.i("HostCommunicateHelper", "doSetDeviceName-onSuccess---onSuccess--code=" + code);
                    // Only code 0 updates the cache; other codes, including 4001, leave it
                    // unchanged. It is updated first, so the callback sees the new name.
                    if (code == 0) {
                        HostCommunicateHelper.setDeviceName(deviceName);
                    }
                    if (callback != null) {
                        callback.onSuccess(code, msg, response);
                    }
                    // Unbinding comes after the caller's callback, on success and on failure
                    // alike.
                    helper.unbindService();
                }

                @Override
                public final void onFailure(int errCode, String errMsg, String response) {
                    EsvLog.i("HostCommunicateHelper", "doSetDeviceName-onFailure---errcode=" + errCode + "---errMsg=" + errMsg + "---response=" + response);
                    if (callback != null) {
                        // ERROR_2001 (-2001) selects the network message; any other code, such as
                        // -2004, gets the generic message, while errCode and response are passed
                        // through unchanged.
                        callback.onFailure(errCode, (errCode == CommunicateError.ERROR_2001) ? helper.context.getString(R.string.esv_fail_network) : helper.context.getString(R.string.esv_fail), response);
                    }
                    helper.unbindService();
                }
            });
        }
    }

    @Override
    public final void onFailure(int errCode, String errMsg, String response) {
        EsvLog.i("HostCommunicateHelper", "setDeviceName-onFailure---errcode=" + errCode + "---errMsg=" + errMsg + "---response=" + response);
        if (callback != null) {
            // The outer errCode, errMsg and response are logged but replaced by -1, a generic
            // message and null.
            callback.onFailure(-1, helper.context.getString(R.string.esv_fail), null);
        }
    }
}
