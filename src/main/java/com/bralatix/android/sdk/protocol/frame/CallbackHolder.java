package com.bralatix.android.sdk.protocol.frame;

public interface CallbackHolder {

    int STATE_1 = ProtocolConstants.CODE_O;
    int STATE_2 = ProtocolConstants.CODE_P;
    int STATE_3 = ProtocolConstants.CODE_Q;
    int STATE_4 = ProtocolConstants.CODE_R;

    /**
     * 每次都转发进度；flag 与时间最多每 900ms 记录一次
     */
    abstract class ThrottledCallback implements ProgressListener {

        long lastEmitMillis;
        int lastValue;

        @Override
        public final void onProgress(long total, long progress, int flag) {
            final long nowMillis = System.currentTimeMillis();
            if (nowMillis - lastEmitMillis > 900) {
                lastValue = flag;
                lastEmitMillis = nowMillis;
            }

            emit(total, progress);
        }

        public abstract void emit(long total, long progress);
    }

    interface ProgressListener {

        void onProgress(long total, long progress, int flag);
    }

    interface FailureListener {

        void onFailed(int potentialState, int connectState, int extra);
    }

    interface SuccessListener {

        void onSuccess();
    }
}
