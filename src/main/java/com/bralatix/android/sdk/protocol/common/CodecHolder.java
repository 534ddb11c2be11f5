/*
 * Keeps one process-wide encoder and decoder slot. switchEncoder and switchDecoder create a new
 * codec from the given class through its no-argument constructor, store it in the shared instance
 * from Holder, log the switch and return it.
 */
package com.bralatix.android.sdk.protocol.common;

import com.bralatix.android.sdk.protocol.core.Decoder;
import com.bralatix.android.sdk.protocol.core.Encoder;
import com.bralatix.android.sdk.util.Logger;

public final class CodecHolder {
    public Encoder<?> encoder;
    public Decoder<?> decoder;

    public static Encoder switchEncoder(Class clazz) {
        Encoder newEncoder = null;
        try {
            // If the class cannot be instantiated, the stack trace is printed, and null is stored
            // in the shared slot and returned.
            newEncoder = (Encoder) clazz.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }

        Holder.getInstance().encoder = newEncoder;
        Logger.logDebug("CodecHolder", "switchEncoderTo: " + clazz.getSimpleName());
        return newEncoder;
    }

    public static Decoder switchDecoder(Class clazz) {
        Decoder newDecoder = null;
        try {
            newDecoder = (Decoder) clazz.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }

        Holder.getInstance().decoder = newDecoder;
        Logger.logDebug("CodecHolder", "switchDecoderTo: " + clazz.getSimpleName());
        return newDecoder;
    }

    public static final class Holder {
        /**
         * Created eagerly when Holder is first loaded, so every caller of getInstance shares this
         * one object.
         */
        private static final CodecHolder INSTANCE = new CodecHolder();

        public static CodecHolder getInstance() {
            return INSTANCE;
        }
    }
}
