/*
 * Fetches an HMS code from the host. When the first stage succeeds, it builds a GetHmsCodeParams
 * from the helper's static subAppId and accessId, logs it, sends it, and hands the host's reply to
 * the caller before unbinding the service. The task does not read the reply; the caller gets code,
 * msg and response as received. A first-stage failure becomes -1 with the generic message and
 * leaves the service bound.
 */
package com.qihoo.esv.sdk.huawei.communicate.host;

import host.remote.control.api.HostCallback;

import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.communicate.error.CommunicateError;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;
import com.qihoo.esv.sdk.huawei.utils.JsonUtil;

public final class HmsCodeTask implements HostCallback {
        final HostCommunicateHelper helper;
        final HostCallback callback;

        public HmsCodeTask(HostCommunicateHelper helper, HostCallback callback) {
            this.helper = helper;
            this.callback = callback;
        }

        @Override
        public final void onSuccess(int code, String msg, String response) {
            EsvLog.i("HostCommunicateHelper", "getHmsCode-onSuccess");
            // If the manager is null the request is skipped and the caller hears nothing.
            if (helper.hostRemoteCtlMgr != null) {
                GetHmsCodeParams getHmsCodeParams = new GetHmsCodeParams();
                getHmsCodeParams.functionName = "getHmsCode";
                getHmsCodeParams.subAppId = HostCommunicateHelper.subAppId;
                getHmsCodeParams.accessId = HostCommunicateHelper.accessId;
                // Logging the params goes through GetHmsCodeParams.toString, which routes accessId
                // through EsvLog.convertSecretLog.
                EsvLog.i("HostCommunicateHelper", "---doGetHmsCode---params=" + getHmsCodeParams);
                helper.hostRemoteCtlMgr.sendRequest(JsonUtil.toJson(getHmsCodeParams), new HostCallback() {
                    @Override
                    public final void onSuccess(int code, String msg, String response) {
                        EsvLog.i("HostCommunicateHelper", "doGetHmsCode-onSuccess---onSuccess--code=" + code + "---msg=" + msg);
                        if (callback != null) {
                            callback.onSuccess(code, msg, response);
                        }
                        helper.unbindService();
                    }

                    @Override
                    public final void onFailure(int errCode, String errMsg, String response) {
                        EsvLog.i("HostCommunicateHelper", "doGetHmsCode-onFailure---errcode=" + errCode + "---errMsg=" + errMsg + "---response=" + response);
                        if (callback != null) {
                            // -2001 (ERROR_2001) yields the network message; every other code
                            // yields the generic one, with errCode and response unchanged.
                            callback.onFailure(errCode, (errCode == CommunicateError.ERROR_2001) ? helper.context.getString(R.string.esv_fail_network) : helper.context.getString(R.string.esv_fail), response);
                        }
                        helper.unbindService();
                    }
                });
            }
        }

        @Override
        public final void onFailure(int errCode, String errMsg, String response) {
            EsvLog.i("HostCommunicateHelper", "getHmsCode-onFailure---errcode=" + errCode + "---errMsg=" + errMsg + "---response=" + response);
            if (callback != null) {
                // The first stage's own code and response are only logged; the caller always sees
                // -1 and null.
                callback.onFailure(-1, helper.context.getString(R.string.esv_fail), null);
            }
        }
    }
