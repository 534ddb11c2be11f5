/*
 * A Handler bound to the looper of a newly started HandlerThread, so posted work runs off the
 * caller's thread, one message at a time.
 */
package com.bralatix.android.sdk.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class WorkerHandler extends Handler {

    private WorkerHandler() {
    }

    private WorkerHandler(final Looper looper) {
        super(looper);
    }

    public static WorkerHandler create() {
        final HandlerThread thread = new HandlerThread(new Object().toString());
        thread.start();
        return new WorkerHandler(thread.getLooper());
    }
}
