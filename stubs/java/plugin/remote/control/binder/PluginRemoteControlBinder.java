// Stand-in for the host app's API (the host that loads the plug-in is not part of this build).
package plugin.remote.control.binder;

import android.app.Service;
import android.os.Binder;

import com.huawei.smarthome.plugin.communicate.IRemoteControlCallback;

/**
 * The binder PluginRemoteControlService hands to the host. The host calls the plug-in through it
 * by function name with a JSON parameter string; each call goes to the service's
 * call(String, IRemoteControlCallback).
 */
public class PluginRemoteControlBinder extends Binder {
    private final Service service;

    public PluginRemoteControlBinder(Service service) {
        this.service = service;
    }

    public void call(String paramJsonString, IRemoteControlCallback callback) throws ReflectiveOperationException {
        service.getClass().getMethod("call", String.class, IRemoteControlCallback.class).invoke(service, paramJsonString, callback);
    }
}
