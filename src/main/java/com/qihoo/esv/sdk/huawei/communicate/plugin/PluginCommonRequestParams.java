/*
 * Fields shared by plugin requests: the function being called and an access id; toString prints
 * functionName as is but passes accessId through EsvLog.convertSecretLog.
 */
package com.qihoo.esv.sdk.huawei.communicate.plugin;

import com.qihoo.esv.sdk.huawei.bean.INoProguard;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

public class PluginCommonRequestParams implements INoProguard {

    public String functionName;
    public String accessId;

    @Override
    public String toString() {
        return "PluginCommonRequestParams{" +
                "functionName='" + functionName + '\'' +
                ", accessId='" + EsvLog.convertSecretLog(accessId) + '\'' +
                '}';
    }

}
