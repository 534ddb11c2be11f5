/*
 * Abstract base that turns received bytes into a list of messages of type T.
 */
package com.bralatix.android.sdk.protocol.core;

import java.util.List;

public abstract class Decoder<T extends Message> {

    protected final String simpleName = getClass().getSimpleName();

    public abstract List<T> decode(byte[] data, List<T> out);
}
