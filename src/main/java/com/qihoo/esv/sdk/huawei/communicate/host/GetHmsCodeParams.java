/*
 * Request body for the getHmsCode call; HmsCodeTask fills functionName, subAppId and accessId and
 * keeps the defaults for the scope string and targetValue.
 */
package com.qihoo.esv.sdk.huawei.communicate.host;

import com.qihoo.esv.sdk.huawei.bean.INoProguard;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

public class GetHmsCodeParams implements INoProguard {
    //getHmsCode
    public String functionName;
    //获取hmsCode时传值
    public String accessId;
    public String subAppId;
    public String pluginHmsScope = "https://smarthome.com/auth/smarthome/devices";
    public int targetValue = 0;

    @Override
    public String toString() {
        // accessId goes through EsvLog.convertSecretLog before printing, while subAppId and the
        // scope appear as stored.
        return "GetHmsCodeParams{" +
                "functionName='" + functionName + '\'' +
                ", accessId='" + EsvLog.convertSecretLog(accessId) + '\'' +
                ", subAppId='" + subAppId + '\'' +
                ", pluginHmsScope='" + pluginHmsScope + '\'' +
                ", targetValue=" + targetValue +
                '}';
    }
}
