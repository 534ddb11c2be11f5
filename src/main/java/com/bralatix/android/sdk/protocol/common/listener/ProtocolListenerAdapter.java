/*
 * Implements every ProtocolListener callback as a no-op, so anonymous subclasses such as the one
 * in LogWriter override only the events they need.
 */
package com.bralatix.android.sdk.protocol.common.listener;

import com.bralatix.android.sdk.protocol.core.Message;

public class ProtocolListenerAdapter<T extends Message> implements ProtocolListener<T> {

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(T packet) {
    }

    @Override
    public void onFailure(T packet) {
    }
}
