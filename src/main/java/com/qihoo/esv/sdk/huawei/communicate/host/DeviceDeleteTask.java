/*
 * Deletes the current device on the host in two stages. When the first stage succeeds, it sends a
 * deleteDevice request built from the helper's static deviceId and accessId, passes the host's
 * reply to the caller's callback, and unbinds the service. Its type matches the callback parameter
 * of HostCommunicateHelper.bindService. A first-stage failure is reported as -1 with the generic
 * message, and the service is not unbound.
 */
package com.qihoo.esv.sdk.huawei.communicate.host;

import host.remote.control.api.HostCallback;

import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.communicate.error.CommunicateError;
import com.qihoo.esv.sdk.huawei.utils.JsonUtil;

public final class DeviceDeleteTask implements HostCallback {
        final HostCommunicateHelper helper;
        final HostCallback callback;

        public DeviceDeleteTask(HostCommunicateHelper helper, HostCallback callback) {
            this.helper = helper;
            this.callback = callback;
        }

        @Override
        public final void onSuccess(int code, String msg, String response) {
            // Without a manager nothing is sent, and the caller's callback is never called.
            if (helper.hostRemoteCtlMgr != null) {
                HostCommonRequestParams hostCommonRequestParams = new HostCommonRequestParams();
                hostCommonRequestParams.functionName = "deleteDevice";
                hostCommonRequestParams.deviceId = HostCommunicateHelper.deviceId;
                hostCommonRequestParams.accessId = HostCommunicateHelper.accessId;
                helper.hostRemoteCtlMgr.sendRequest(JsonUtil.toJson(hostCommonRequestParams), new HostCallback() {
                    @Override
                    public final void onSuccess(int code, String msg, String response) {
                        if (callback != null) {
                            callback.onSuccess(code, msg, response);
                        }
                        // Unbinding follows the callback on both paths, so the caller runs before
                        // remoteService is cleared.
                        helper.unbindService();
                    }

                    @Override
                    public final void onFailure(int errCode, String errMsg, String response) {
                        if (callback != null) {
                            // Only ERROR_2004 maps to the network message here; every other code,
                            // -2001 included, gets the generic one, while errCode and response
                            // pass through unchanged.
                            callback.onFailure(errCode, (errCode == CommunicateError.ERROR_2004) ? helper.context.getString(R.string.esv_fail_network) : helper.context.getString(R.string.esv_fail), response);
                        }
                        helper.unbindService();
                    }
                });
            }
        }

        @Override
        public final void onFailure(int errCode, String errMsg, String response) {
            if (callback != null) {
                callback.onFailure(-1, helper.context.getString(R.string.esv_fail), null);
            }
        }
    }
