/*
 * Base for a file transfer run through a MessageHandler. execute does the work, while
 * reportProgress and notifyComplete forward a percentage and the end of the transfer to the
 * progress and completion callbacks, and do nothing when those are unset.
 */
package com.bralatix.android.sdk.protocol.core;

import com.bralatix.android.sdk.protocol.common.callback.Action;
import com.bralatix.android.sdk.protocol.common.callback.IntCallback;

import java.io.File;

public abstract class TransferTask<T extends Message> {
    protected MessageHandler<T> handler;

    public TransferTask(MessageHandler<T> handler) {
        this.handler = handler;
    }

    /**
     * 传输文件
     */
    public abstract void execute();

    public IntCallback progress;
    public Action completion;

    /**
     * 报告传输进度
     *
     * @param percent 传输的百分比
     */
    public final void reportProgress(int percent) {
        if (progress != null) {
            progress.onResult(percent);
        }
    }

    /**
     * 发送通知，通知已完成传输任务
     */
    public final void notifyComplete() {
        if (completion != null) {
            completion.execute();
        }
    }

    public File file;
}
