/*
 * Base for a file operation driven through a MessageHandler and tagged with requestId, which
 * reports its stages to optional listeners. The setters return the session so calls can be
 * chained. start clears and cancel sets the volatile cancelled flag, which work submitted to the
 * session's own cached pool can read. Each notify method and reportProgress calls its listener
 * only when it is set and passes requestId first, so an unset listener simply misses that stage.
 */
package com.bralatix.android.sdk.protocol.core;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class Session<M extends MessageHandler> {
    protected M controller;
    /**
     * Volatile so that start and cancel, called from another thread, are seen by tasks running on
     * the executor.
     */
    protected volatile boolean cancelled = false;
    protected File file;

    protected int requestId;

    public PrepareListener prepareListener;
    public WaitingListener waitingListener;
    public StartListener startListener;
    public ProgressListener progressListener;
    public FinishedListener finishedListener;

    public Session(M controller) {
        this.controller = controller;
    }

    /**
     * Returns the raw Session type, so chaining drops the generic M.
     */
    public Session setFile(File file) {
        this.file = file;
        return this;
    }

    protected void onSetup() {

    }

    /**
     * Only clears cancelled here, so a session can run again after cancel.
     */
    public void start() {
        this.cancelled = false;
    }

    public void cancel() {
        this.cancelled = true;
    }

    /**
     * Public, unlike the stage notifiers, and passes the result code through unchanged.
     */
    public void notifyFinished(int result) {
        if (finishedListener != null) {
            finishedListener.onFinished(requestId, result);
        }
    }

    /**
     * A separate pool from the controller's, so session work does not share threads with message
     * sending.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    public final void execute(Runnable task) {
        executor.execute(task);
    }

    public final Session setRequestId(int requestId) {
        this.requestId = requestId;
        return this;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 传输过程
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 1、发送预处理指令
     */
    protected final void notifyPrepare() {
        if (prepareListener != null) {
            prepareListener.onPrepare(requestId);
        }
    }

    /**
     * 2、等待FM响应
     */
    protected final void notifyWaiting() {
        if (waitingListener != null) {
            waitingListener.onWaiting(requestId);
        }
    }

    /**
     * 3、正式传输
     */
    protected final void notifyStart() {
        if (startListener != null) {
            startListener.onStart(requestId);
        }
    }

    /**
     * current and total are passed as given; no percentage is computed, unlike TransferTask, which
     * reports an int percent.
     */
    public final void reportProgress(long current, long total) {
        if (progressListener != null) {
            progressListener.onProgress(requestId, current, total);
        }
    }

    public interface WaitingListener {
        /**
         * 通知等待FM响应
         *
         * @param requestId
         */
        void onWaiting(int requestId);
    }

    public interface PrepareListener {
        /**
         * 准备必要数据和指令
         *
         * @param requestId
         */
        void onPrepare(int requestId);
    }

    public interface StartListener {
        /**
         * 通知正式开始
         *
         * @param requestId
         */
        void onStart(int requestId);
    }

    public interface ProgressListener {
        /**
         * 正在进行中
         *
         * @param requestId
         * @param current
         * @param total
         */
        void onProgress(int requestId, long current, long total);
    }

    public interface FinishedListener {
        /**
         * 已结束
         *
         * @param requestId
         */
        void onFinished(int requestId, int result);
    }
}
