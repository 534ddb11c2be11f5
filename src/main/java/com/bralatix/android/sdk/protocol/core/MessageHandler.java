/*
 * Base for protocol handlers that push messages of type T to a device. send(msg) encodes with the
 * encoder held by CodecHolder and writes the bytes to channel on a thread from a cached pool. send
 * with a callback, sendAsync and sendWithTimeout instead schedule the abstract dispatch on that
 * same pool, with a timeout that defaults to 800 ms, so subclasses decide how a request waits for
 * its reply. Nothing is written while channel is null, and shutdown stops the pool from taking new
 * tasks.
 */
package com.bralatix.android.sdk.protocol.core;

import com.bralatix.android.sdk.protocol.common.CodecHolder;
import com.bralatix.android.sdk.protocol.common.ControlCommands;
import com.bralatix.android.sdk.protocol.common.PacketReceiver;
import com.bralatix.android.sdk.protocol.common.PacketSender;
import com.bralatix.android.sdk.protocol.common.listener.ProtocolListener;
import com.bralatix.android.sdk.util.ByteUtils;
import com.bralatix.android.sdk.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class MessageHandler<T extends Message> implements ControlCommands, PacketReceiver {

    protected String tag = getClass().getSimpleName();
    public PacketSender channel;
    /**
     * send 命令的超时时间 ms
     */
    private long timeoutMs = 800;
    /**
     * Shared by writes and dispatches; once shutdown has run, any further execute call is refused
     * by the pool with a RejectedExecutionException.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    public volatile boolean ready = false;

    private void dispatchTask(T request, ProtocolListener<T> callback, long timeoutMs, boolean handleTimeout) {
        dispatch(request, callback, timeoutMs, handleTimeout);
    }

    private void writeBytes(final byte[] data) {
        // Logging comes before the null check, so data is logged even when it is then dropped for
        // lack of a channel.
        Logger.logInfo(tag, "writeBytes: " + ByteUtils.bytesToHexPrefix(data, data.length));
        if (channel == null) {
            return;
        }
        execute(() -> sendBytes(data));
    }

    private void sendBytes(byte[] bytes) {
        channel.send(bytes);
    }

    public void shutdown() {
        try {
            executor.shutdown();
        } catch (Exception | Error e) {
        }
    }

    public void readLogEntry(int what, ProtocolListener<T> callback) {
    }

    /**
     * 直接发送数据到FM端
     * 这里没有设置监听器，不需要FM回应
     *
     * @param msg
     */
    protected final void send(T msg) {
        // The raw Encoder cast lets any T reach whichever encoder is current, so a message that
        // does not fit that encoder fails with a ClassCastException, which reaches the caller.
        writeBytes(((Encoder) CodecHolder.Holder.getInstance().encoder).encode(msg));
    }

    public final void send(final T request, ProtocolListener<T> callback) {
        sendAsync(request, callback, timeoutMs);
    }

    /**
     * 通过队列的方式来实现多条数据下发出现短时间的竞争情况，这时会返回对应接受数据或者请求超时
     *
     * @param request   请求内容
     * @param callback  回调
     * @param timeoutMs 超时时间
     */
    protected final void sendAsync(final T request, ProtocolListener<T> callback, long timeoutMs) {
        // Both dispatch and any waiting it does run on the pool, so the calling thread returns at
        // once; this path always passes handleTimeout as true.
        execute(() -> dispatchTask(request, callback, timeoutMs, true));
    }

    protected abstract void dispatch(T request, ProtocolListener<T> callback, long timeoutMs, boolean handleTimeout);

    protected final void execute(Runnable task) {
        executor.execute(task);
    }

    protected final void notSupported() {
        Logger.logErrorWithCause(tag,
                "Not support!", new Throwable("Not support. Failed callback will be called immediately."));
    }

    public void readRideRecord(int what, ProtocolListener<T> callback) {

    }

    protected final void sendWithTimeout(T request, ProtocolListener<T> callback, long timeout) {
        sendAsync(request, callback, timeout);
    }

    /**
     * @param msg 需要检查的响应消息
     */
    protected boolean needsUpgrade(T msg) {
        return false;
    }
}
