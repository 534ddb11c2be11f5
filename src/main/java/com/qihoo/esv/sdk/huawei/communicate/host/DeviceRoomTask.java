/*
 * Sets the current device's room on the host. Once the first stage succeeds, it sends
 * setDeviceRoomName with the static deviceId, accessId and the given room, forwards the host's
 * reply unchanged to the caller, and then unbinds the service. The cached deviceRoomName in
 * HostCommunicateHelper is not touched here.
 */
package com.qihoo.esv.sdk.huawei.communicate.host;

import host.remote.control.api.HostCallback;

import com.qihoo.esv.sdk.huawei.utils.JsonUtil;

public final class DeviceRoomTask implements HostCallback {
    final HostCommunicateHelper helper;
    final String roomName;
    final HostCallback callback;

    public DeviceRoomTask(HostCommunicateHelper helper, String roomName, HostCallback callback) {
        this.helper = helper;
        this.roomName = roomName;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(int code, String msg, String response) {
        // Nothing is sent, and no callback runs, when the manager is null.
        if (helper.hostRemoteCtlMgr != null) {
            SetDeviceRoomNameParams setDeviceRoomNameParams = new SetDeviceRoomNameParams();
            setDeviceRoomNameParams.functionName = "setDeviceRoomName";
            setDeviceRoomNameParams.deviceId = HostCommunicateHelper.deviceId;
            setDeviceRoomNameParams.accessId = HostCommunicateHelper.accessId;
            setDeviceRoomNameParams.roomName = roomName;
            helper.hostRemoteCtlMgr.sendRequest(JsonUtil.toJson(setDeviceRoomNameParams), new HostCallback() {
                @Override
                public final void onSuccess(int code, String msg, String response) {
                    if (callback != null) {
                        callback.onSuccess(code, msg, response);
                    }
                    helper.unbindService();
                }

                @Override
                public final void onFailure(int errCode, String errMsg, String response) {
                    if (callback != null) {
                        // Unlike the other tasks, the host's errMsg is passed on as is, with no
                        // localized message.
                        callback.onFailure(errCode, errMsg, response);
                    }
                    helper.unbindService();
                }
            });
        }
    }

    @Override
    public final void onFailure(int errCode, String errMsg, String response) {
        if (callback != null) {
            // A first-stage failure reaches the caller as -1 with null message and response, and
            // the service stays bound.
            callback.onFailure(-1, null, null);
        }
    }
}
