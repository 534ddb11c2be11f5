// Stand-in for the host app's API (the host that loads the plug-in is not part of this build).
package host.remote.control.api;

/**
 * The host's answer to a bind or a request.
 */
public interface HostCallback {
    void onSuccess(int code, String msg, String response);

    void onFailure(int errCode, String errMsg, String response);
}
