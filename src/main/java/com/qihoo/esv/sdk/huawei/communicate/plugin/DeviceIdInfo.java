/*
 * One device id record in a delete request, holding a device id, a vendor device id and a role;
 * toString passes all three through EsvLog.convertSecretLog before printing them.
 */
package com.qihoo.esv.sdk.huawei.communicate.plugin;

import com.qihoo.esv.sdk.huawei.bean.INoProguard;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

public class DeviceIdInfo implements INoProguard {

    public String deviceId;
    public String vendorDeviceId;
    public String role;

    @Override
    public String toString() {
        return "DeviceIdInfo{" +
                "deviceId='" + EsvLog.convertSecretLog(deviceId) + '\'' +
                ", vendorDeviceId='" + EsvLog.convertSecretLog(vendorDeviceId) + '\'' +
                ", role='" + EsvLog.convertSecretLog(role) + '\'' +
                '}';
    }

}
