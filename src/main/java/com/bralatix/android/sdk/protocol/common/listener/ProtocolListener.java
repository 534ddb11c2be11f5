/*
 * Callbacks for a protocol request: a start event, and success and failure events that carry the
 * related message.
 */
package com.bralatix.android.sdk.protocol.common.listener;

import com.bralatix.android.sdk.protocol.core.Message;

public interface ProtocolListener<T extends Message> {
    void onStart();

    void onSuccess(T packet);

    void onFailure(T packet);
}
