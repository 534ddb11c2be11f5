// Stand-in for the host app's API (the host that loads the plug-in is not part of this build).
package plugin.remote.control.binder;

import android.app.Service;
import android.os.Binder;

/**
 * The binder PluginRemoteControlService hands to the host; the host side that calls through it is
 * not part of this build, so it only keeps the service it was made with.
 */
public class PluginRemoteControlBinder extends Binder {
    private final Service service;

    public PluginRemoteControlBinder(Service service) {
        this.service = service;
    }
}
