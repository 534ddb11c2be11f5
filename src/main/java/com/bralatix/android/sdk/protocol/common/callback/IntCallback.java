/*
 * Callback that delivers one int result through onResult.
 */
package com.bralatix.android.sdk.protocol.common.callback;

public interface IntCallback {

    void onResult(int value);
}
