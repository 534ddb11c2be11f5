// Stand-in for the host app's API (the host that loads the plug-in is not part of this build).
package hms.account.auth.callback;

import host.remote.control.api.HostCallback;

/**
 * Answer to the host's getHmsCode request; the auth code arrives as msg of onSuccess.
 */
public interface HmsCodeCallback extends HostCallback {
}
