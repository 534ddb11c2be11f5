package com.bralatix.android.sdk.protocol.control;

import com.bralatix.android.sdk.protocol.common.listener.ProtocolListener;
import com.bralatix.android.sdk.protocol.core.Message;

/**
 * Holds one request and its response, callback, timeout and timeout-handling flag.
 */
public final class Exchange<T extends Message> {

    /**
     * A mutable count that several exchanges can share by reference.
     */
    public static final class Counter {

        public int count = 0;
    }

    public Counter retries;
    public T request;
    public T response;
    public ProtocolListener<T> callback;
    public long timeoutMs;
    public boolean handleTimeout;
}
