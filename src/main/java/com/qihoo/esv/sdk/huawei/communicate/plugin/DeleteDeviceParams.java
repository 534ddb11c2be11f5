/*
 * Request parameters for deleting devices: the common plugin fields plus a list of device id
 * records.
 */
package com.qihoo.esv.sdk.huawei.communicate.plugin;

import java.util.ArrayList;

public class DeleteDeviceParams extends PluginCommonRequestParams {

    public ArrayList<DeviceIdInfo> deviceIds;

    @Override
    public String toString() {
        return "DeleteDeviceParams{" +
                "deviceIds=" + deviceIds +
                "} " + super.toString();
    }

}
