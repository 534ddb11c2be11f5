/*
 * Parameterless callback run through execute, with no input or result.
 */
package com.bralatix.android.sdk.protocol.common.callback;

public interface Action {

    void execute();
}
