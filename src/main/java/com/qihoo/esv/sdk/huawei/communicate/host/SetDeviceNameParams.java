/*
 * Body of the setDeviceName request: the common fields plus the new name; toString prints the name
 * through EsvLog.convertSecretLog, then the parent's fields.
 */
package com.qihoo.esv.sdk.huawei.communicate.host;

import com.qihoo.esv.sdk.huawei.utils.EsvLog;

public class SetDeviceNameParams extends HostCommonRequestParams {
    //setDeviceName
    public String deviceName;

    @Override
    public String toString() {
        return "SetDeviceNameParams{" +
                "deviceName='" + EsvLog.convertSecretLog(deviceName) + '\'' +
                '}' + " " + super.toString();
    }
}
