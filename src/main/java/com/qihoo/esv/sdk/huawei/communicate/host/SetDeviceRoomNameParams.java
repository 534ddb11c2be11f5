/*
 * Body of the setDeviceRoomName request: the common fields plus the room; toString prints the room
 * through EsvLog.convertSecretLog, then the parent's fields.
 */
package com.qihoo.esv.sdk.huawei.communicate.host;

import com.qihoo.esv.sdk.huawei.utils.EsvLog;

public class SetDeviceRoomNameParams extends HostCommonRequestParams {
    //setDeviceRoomName
    public String roomName;

    @Override
    public String toString() {
        return "SetDeviceRoomNameParams{" +
                "roomName='" + EsvLog.convertSecretLog(roomName) + '\'' +
                '}' + " " + super.toString();
    }
}
