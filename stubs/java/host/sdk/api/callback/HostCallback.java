// Stand-in for the host app's API (the host that loads the plug-in is not part of this build).
package host.sdk.api.callback;

/**
 * The same callback as host.remote.control.api.HostCallback, under the name the UI imports.
 */
public interface HostCallback extends host.remote.control.api.HostCallback {
}
