/*
 * Callback that receives a single value of generic type T.
 */
package com.bralatix.android.sdk.util.callback;

public interface ValueCallback<T> {
    void onCallback(T value);
}
