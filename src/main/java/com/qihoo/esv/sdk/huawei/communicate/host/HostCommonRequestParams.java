/*
 * Base request body carrying the host function name plus the accessId and deviceId that the tasks
 * copy from HostCommunicateHelper; the two setter requests extend it.
 */
package com.qihoo.esv.sdk.huawei.communicate.host;

import com.qihoo.esv.sdk.huawei.bean.INoProguard;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

public class HostCommonRequestParams implements INoProguard {
    public String functionName;
    public String accessId;
    public String deviceId;

    @Override
    public String toString() {
        return "HostCommonRequestParams{" +
                "functionName='" + functionName + '\'' +
                ", accessId='" + EsvLog.convertSecretLog(accessId) + '\'' +
                ", deviceId='" + EsvLog.convertSecretLog(deviceId) + '\'' +
                '}';
    }
}
