package com.bralatix.android.sdk.protocol.core;

public abstract class Encoder<T extends Message> {

    /**
     * Top level method to encode a message.
     *
     * @param in the message to encode
     * @return The encoded data
     */
    public byte[] encode(final T in) {
        // The order is fixed: serialize, then transform the raw bytes, then postProcess the
        // transformed buffer in place. postProcess runs unless a subclass opts out.
        final byte[] raw = serialize(in);
        final byte[] data = transform(raw);
        if (shouldPostProcess(in)) {
            postProcess(data);
        }
        return data;
    }

    protected abstract byte[] serialize(T in);

    protected abstract byte[] transform(byte[] source);

    protected abstract void postProcess(byte[] data);

    protected boolean shouldPostProcess(T in) {
        return true;
    }
}
