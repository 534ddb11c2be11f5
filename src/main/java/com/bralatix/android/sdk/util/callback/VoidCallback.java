/*
 * Callback invoked with no arguments, signalling an event without data.
 */
package com.bralatix.android.sdk.util.callback;

public interface VoidCallback {
    void onCallback();
}
