package com.bralatix.android.sdk.protocol.codec;

public final class XorKeys {

    public static final char[] KEY_TABLE = {

    };

    public static byte randomByte() {
        return (byte) (Math.random() * 256);
    }
}
