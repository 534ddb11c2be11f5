/*
 * Callback taking two values of independent generic types in one call.
 */
package com.bralatix.android.sdk.util.callback;

public interface PairCallback<T1, T2> {
    void onCallback(T1 value1, T2 value2);
}
