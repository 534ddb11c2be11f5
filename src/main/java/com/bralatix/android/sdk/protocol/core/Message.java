package com.bralatix.android.sdk.protocol.core;

/**
 * messageId is a key hash of the message. QueueHandler uses it to match a response to its
 * request.
 */
public interface Message {
    /**
     * A response must return the same value as the request it answers.
     */
    int messageId();
}
