// Stand-in for the host app's API (the host that loads the plug-in is not part of this build).
package com.huawei.smarthome.plugin.communicate;

import android.os.RemoteException;

/**
 * The host's callback for a remote-control call into the plug-in.
 */
public interface IRemoteControlCallback {
    void onSuccess(int code, String msg, String response) throws RemoteException;

    void onFailure(int errCode, String errMsg, String response) throws RemoteException;
}
