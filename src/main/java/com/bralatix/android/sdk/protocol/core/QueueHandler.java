package com.bralatix.android.sdk.protocol.core;

import com.bralatix.android.sdk.protocol.common.CodecHolder;
import com.bralatix.android.sdk.protocol.common.listener.ProtocolListener;
import com.bralatix.android.sdk.protocol.control.Exchange;
import com.bralatix.android.sdk.util.Logger;
import com.bralatix.android.sdk.util.ThreadUtils;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class QueueHandler<T extends Message> extends MessageHandler<T> {

    protected String logTag = getClass().getSimpleName();

    public final ConcurrentLinkedQueue<Exchange<T>> pending = new ConcurrentLinkedQueue<>();
    private final Object queueLock = new Object();

    /**
     * Drains the queue one task per processQueue call. A ClassCastException means the head task's
     * message did not fit the current encoder. That task is taken off the queue and completed with
     * onStart and onSuccess(null), as after a timeout, so its caller is not left waiting, and the
     * drain goes on with the next task.
     */
    private void runQueued() {
        try {
            while (processQueue()) {
            }
        } catch (ClassCastException e) {
            Logger.logErrorWithCause(logTag,
                    "Invalid msg instance! Please ensure call 'CodecHolder.switchEncoderTo()' to switch ENCODER",
                    new Throwable());
            Exchange<T> task = pending.poll();
            if (task != null && task.callback != null) {
                task.callback.onStart();
                task.callback.onSuccess(null);
            }
            runQueued();
        }
    }

    /**
     * 发送队列头部的请求，并等待它的响应或超时
     *
     * @return false when the queue is empty; true when a task was handled or is to be resent, so
     * the caller goes on with the next call
     */
    private boolean processQueue() {
        // Only one thread handles a task at a time. The head task stays in pending while it
        // waits, so onReceive can match a response to it.
        synchronized (queueLock) {
            Exchange<T> task = pending.peek();
            if (task == null) {
                return false;
            }

            send(task.request);

            // 等待对应的指定回复
            synchronized (task) {
                try {
                    // The wait ends either after the timeout in ms, stored in timeoutMs, or when
                    // onReceive calls notify. A zero timeout waits until notified. A response
                    // that came before this wait is not waited for again.
                    if (task.response == null) {
                        task.wait(task.timeoutMs);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }

            // A task with no callback is sent once and dropped without waiting for any result.
            if (task.callback == null) {
                // 这里提前显式捕捉，确保继续执行后续操作
                try {
                    pending.remove();
                } catch (Exception e) {
                }
                return true;
            }

            // A task with no response is resent up to 5 more times before its callback runs. The
            // counter exists only when timeout handling was requested.
            if (task.response == null && task.handleTimeout && task.retries != null && task.retries.count < 5) {
                task.retries.count++;
                return true;
            }

            // No response leads to onStart. A response leads to onFailure with it. onSuccess is
            // called either way, with a null response after a timeout.
            if (task.response == null) {
                task.callback.onStart();
            } else {
                task.callback.onFailure(task.response);
            }
            task.callback.onSuccess(task.response);

            try {
                pending.remove();
            } catch (Exception e) {
            }
            // Pauses 50 ms between requests. The following task is handled by the caller's next
            // call, so a long queue does not deepen the stack.
            ThreadUtils.sleepQuietly(50L);
            return true;
        }
    }

    @Override
    public void shutdown() {
        super.shutdown();
    }

    @Override
    protected final void dispatch(T request, ProtocolListener<T> callback, long timeoutMs, boolean handleTimeout) {
        Logger.logVerbose(logTag, "add to queue, msg->" + request.toString());
        Exchange<T> task = new Exchange<>();
        task.request = request;
        task.callback = callback;
        task.timeoutMs = timeoutMs;
        task.handleTimeout = handleTimeout;
        if (handleTimeout) {
            task.retries = new Exchange.Counter();
        }
        boolean first;
        // A drain is started only when this task is the first in the queue. Later tasks are picked
        // up by the drain already running. Adding and counting are one step, or two callers on
        // different threads both count 2 and no drain starts.
        synchronized (pending) {
            pending.add(task);
            first = pending.size() == 1;
        }
        if (first) {
            execute(this::runQueued);
        }
    }

    @Override
    public final void onReceive(byte[] data) {
        List<T> msgList = ((Decoder<T>) CodecHolder.Holder.getInstance().decoder).decode(data, null);
        if (msgList == null || msgList.size() == 0) {
            return;
        }
        T receivedMsg;
        while (msgList.size() > 0) {
            receivedMsg = msgList.remove(0);
            Exchange<T> task = pending.peek();
            if (task == null) {
                if (needsUpgrade(receivedMsg)) {
                    Logger.logWarn(logTag, "onDataReceived: Need to upgrade fm");
                } else {
                    Logger.logDebug(logTag, "onDataReceived: Unhandled received msg. " +
                            "There is no msg waiting for rsp.\n" + receivedMsg.toString());
                }
                continue;
            }
            // 以messageId判断接收的数据是否为当前请求的响应

            if (task.request.messageId() == receivedMsg.messageId()) {
                task.response = receivedMsg;
                //重点：task自己本身是进行了wait()，直到被notify唤醒，走到这里才继续执行下去
                //即调用callback.onSuccess(task.response)
                synchronized (task) {
                    task.notify();
                }
            } else {
                if (needsUpgrade(receivedMsg)) {
                    Logger.logWarn(logTag, "onDataReceived: Need to upgrade fm");
                } else {
                    Logger.logDebug(logTag, "onDataReceived: Unhandled received msg. " + receivedMsg.toString());
                }
            }
        }
    }
}
