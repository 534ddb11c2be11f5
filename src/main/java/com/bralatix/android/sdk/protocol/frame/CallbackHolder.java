/*
 * Groups the progress, failure and success listener types for a staged operation, with four stage
 * codes aliased from ProtocolConstants; FailureListener reports a stage alongside a response code
 * and an error code.
 */
package com.bralatix.android.sdk.protocol.frame;

public interface CallbackHolder {

    int STATE_1 = ProtocolConstants.CODE_O;
    int STATE_2 = ProtocolConstants.CODE_P;
    int STATE_3 = ProtocolConstants.CODE_Q;
    int STATE_4 = ProtocolConstants.CODE_R;

    /**
     * 每次都转发进度；remainTime 与时间最多每 900ms 记录一次
     */
    abstract class ThrottledCallback implements ProgressListener {

        long lastEmitMillis;
        int lastValue;

        @Override
        public final void onProgress(long transferred, long total, int remainTime) {
            final long nowMillis = System.currentTimeMillis();
            // Both fields start at 0, so the first call always records. Later calls record only
            // after more than 900 ms, so calls at 1000 and 1500 record once. remainTime is never
            // passed to emit.
            if (nowMillis - lastEmitMillis > 900) {
                lastValue = remainTime;
                lastEmitMillis = nowMillis;
            }

            emit(transferred, total);
        }

        public abstract void emit(long current, long total);
    }

    interface ProgressListener {

        void onProgress(long transferred, long total, int remainTime);
    }

    interface FailureListener {

        void onFailed(int stage, int responseCode, int errorCode);
    }

    interface SuccessListener {

        void onSuccess();
    }
}
