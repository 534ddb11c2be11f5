package com.bralatix.android.sdk.protocol.core;

/**
 * dataLength is the payload size in bytes. QueueHandler uses it to match a response to its
 * request.
 */
public interface Message2 {
    int dataLength();
}
