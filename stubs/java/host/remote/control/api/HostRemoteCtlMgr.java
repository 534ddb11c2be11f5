// Stand-in for the host app's API (the host that loads the plug-in is not part of this build).
package host.remote.control.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays the host's remote-control service in-process: binding always succeeds, reported as the
 * host's connected code 4001 through onFailure (HostCommunicateHelper passes 4001 on as success),
 * and the requests the plug-in sends (setDeviceName, setDeviceRoomName, deleteDevice, getHmsCode)
 * are answered at once with code 0. What they change is kept in the static fields, so a later
 * read sees it.
 */
public class HostRemoteCtlMgr {
    /** The auth code getHmsCode hands back as msg. */
    public static final String AUTH_CODE = "standin-hms-code";

    public static String deviceName;
    public static String roomName;
    public static boolean deleted;

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    public Object remoteService;

    public void bindHostRemoteService(Context context, HostCallback callback) {
        remoteService = this;
        callback.onFailure(4001, "service connected", null);
    }

    public void sendRequest(String json, HostCallback callback) {
        if (remoteService == null) {
            callback.onFailure(-1, "service not bound", null);
            return;
        }
        try {
            JSONObject request = new JSONObject(json);
            switch (request.optString("functionName")) {
                case "setDeviceName":
                    deviceName = request.optString("deviceName");
                    break;
                case "setDeviceRoomName":
                    roomName = request.optString("roomName");
                    break;
                case "deleteDevice":
                    deleted = true;
                    break;
                case "getHmsCode":
                    callback.onSuccess(0, AUTH_CODE, null);
                    return;
                default:
                    callback.onFailure(-1, "functionName unsupported", null);
                    return;
            }
        } catch (JSONException e) {
            callback.onFailure(-1, "request is not JSON", null);
            return;
        }
        callback.onSuccess(0, "success", null);
    }
}
