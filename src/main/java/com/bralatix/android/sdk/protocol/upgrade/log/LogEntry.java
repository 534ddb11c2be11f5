package com.bralatix.android.sdk.protocol.upgrade.log;

/**
 * One 16-byte log entry read by LogWriter. What the four words mean cannot be derived from the
 * code, so they are kept and written as read.
 */
public final class LogEntry {
    public boolean hasData;
    public int wordAt0;
    public int wordAt4;
    public int wordAt8;
    public int wordAt12;

    @Override
    public String toString() {
        // Comma-separated in offset order, for example 1,0,255,7; hasData is not written.
        return wordAt0 + "," + wordAt4 + "," + wordAt8 + "," + wordAt12;
    }
}
