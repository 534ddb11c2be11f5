/*
 * Downloads black-box log entries and ride-record blocks over the message handler and writes them
 * as text to the task's file. execute checks the work mode first and only starts when it is
 * neither RIDE nor REMOTE_CONTROL. reset then clears state, and requestLog reads 8-byte entries
 * one at a time, each reply scheduling the next read on the worker. When the entries run out,
 * requestBlock reads blocks 19 down to 0 and collects trip summaries. After block 0 it renders
 * frames and summaries to text and calls notifyComplete. The offset, both lists and the cancelled
 * flag are shared by these chained callbacks.
 */
package com.bralatix.android.sdk.protocol.control;

import com.bralatix.android.sdk.protocol.common.dto.WorkMode;
import com.bralatix.android.sdk.protocol.common.listener.ProtocolListener;
import com.bralatix.android.sdk.protocol.common.listener.ProtocolListenerAdapter;
import com.bralatix.android.sdk.protocol.core.MessageHandler;
import com.bralatix.android.sdk.protocol.core.TransferTask;
import com.bralatix.android.sdk.util.ByteUtils;
import com.bralatix.android.sdk.util.FileUtils;
import com.bralatix.android.sdk.util.Logger;
import com.bralatix.android.sdk.util.WorkerHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class BlackBoxLogRequest extends TransferTask<EMsg> {
    // Log entries of the first black box start at 1024, those of the second at 2048; reading stops at 3072.
    int offset;
    /**
     * Read inside listener callbacks and worker-posted tasks; volatile makes a write from another
     * thread visible there.
     */
    volatile boolean cancelled;
    /**
     * Decoded log entries in read order, first black box then second; printed before the trip
     * summaries.
     */
    List<LogFrame> frames;
    /**
     * Schedules each next read, so it runs as a posted task rather than inside the current reply
     * callback.
     */
    WorkerHandler worker;
    /**
     * Ride-record summaries from blocks 19 down to 0, kept only when stopSeconds is positive.
     */
    List<TripSummary> summaries;

    /**
     * One 8-byte log entry split into a 4-byte time in seconds, a 2-byte error code and a 2-byte
     * payload whose reading depends on the code.
     */
    public static final class LogFrame {
        byte[] time; byte[] errorCode; byte[] payload;

        LogFrame(byte[] data) {
            // A null array or any length other than 8 is only logged; the object is still created
            // and its three arrays stay null.
            if (data == null || data.length != 8) {
                Logger.logErrorWithCause("ELog", "decode: ", new Throwable("Error data ".concat(String.valueOf(ByteUtils.bytesToHex(data)))));
            } else {
                this.time = new byte[4];
                this.errorCode = new byte[2];
                this.payload = new byte[2];
                // Offsets 0, 4 and 6 match the 4+2+2 layout, and each part's byte order is flipped
                // before decoding.
                System.arraycopy(data, 0, this.time, 0, this.time.length);
                System.arraycopy(data, 4, this.errorCode, 0, this.errorCode.length);
                System.arraycopy(data, 6, this.payload, 0, this.payload.length);
                ByteUtils.reverse(this.time);
                ByteUtils.reverse(this.errorCode);
                ByteUtils.reverse(this.payload);
            }
        }

        /**
         * Example: 3725 gives 1 hour, then (3725 % 3600) / 60 = 2 minutes, and no seconds because
         * total minutes is not 0, so it prints 1小时2分钟; 45 prints 45秒.
         */
        static String formatDuration(int i) {
            StringBuilder sb = new StringBuilder();
            int i2 = i / 3600;
            if (i2 > 0) {
                sb.append(i2);
                sb.append("小时");
            }
            // Total minutes only decides whether minutes are printed; the printed figure is the
            // remainder within the hour, and seconds appear only when the whole span is under a
            // minute.
            int i3 = i / 60;
            if (i3 > 0) {
                sb.append((i % 3600) / 60);
                sb.append("分钟");
            }
            if (i3 == 0) {
                sb.append(i % 60);
                sb.append("秒");
            }
            return sb.toString();
        }

        @Override
        public final String toString() {
            // The 4-byte time is masked to its unsigned 32-bit value before it is formatted as a
            // duration.
            String time = formatDuration((int)(ByteUtils.bytesToLong(this.time, 0, 4) & 4294967295L));
            int code = (int) ByteUtils.bytesToLong(this.errorCode, 0, 2);
            // title starts as the default kept by codes 9 and 41, which set none of their own;
            // value stays N/A for codes that read no payload.
            String title = "危险驾驶";
            String value = "N/A";
            String label;

            switch (code) {
                case 1:
                    // Codes 1, 31 and 37 show the raw payload in hex instead of a number.
                    value = ByteUtils.bytesToHex(this.payload);
                    title = "转向霍尔异常";
                    label = "转向数据";
                    break;
                case 2:
                    title = "骑行时姿态通信错误";
                    label = "N/A";
                    break;
                case 9:
                    value = String.valueOf((int) ByteUtils.bytesToLong(this.payload, 0, 2));
                    label = "速度";
                    break;
                case 10:
                    value = String.valueOf((int) ByteUtils.bytesToLong(this.payload, 0, 2));
                    title = "骑行时突然断电";
                    label = "电压";
                    break;
                case 11:
                    title = "系统运行异常";
                    label = "N/A";
                    break;
                case 13:
                    value = String.valueOf((int) ByteUtils.bytesToLong(this.payload, 0, 2));
                    title = "激烈驾驶";
                    label = "速度";
                    break;
                case 14:
                case 15:
                case 16:
                    value = String.valueOf((int) ByteUtils.bytesToLong(this.payload, 0, 2));
                    title = "电机驱动状态机异常";
                    label = "错误次数";
                    break;
                case 17:
                case 18: {
                    // first byte: error count; second byte: previous and current hall state as hex digits
                    String hallStates = ByteUtils.byteToHex(this.payload[1]);
                    value = String.valueOf(this.payload[0]) + "/" + hallStates.charAt(0) + "/" + hallStates.charAt(1);
                    title = "霍尔传感器异常";
                    label = "错误次数/上次霍尔状态/本次霍尔状态";
                    break;
                }
                case 19:
                    value = String.valueOf(ByteUtils.bytesToInt(this.payload, 2));
                    title = "左电机功率输出超极限";
                    label = "电压";
                    break;
                case 20:
                    value = String.valueOf(ByteUtils.bytesToInt(this.payload, 2));
                    title = "左电机功率输出超极限";
                    label = "极限";
                    break;
                case 21:
                    value = String.valueOf(ByteUtils.bytesToInt(this.payload, 2));
                    title = "右电机功率输出超极限";
                    label = "电压";
                    break;
                case 22:
                    value = String.valueOf(ByteUtils.bytesToInt(this.payload, 2));
                    title = "右电机功率输出超极限";
                    label = "极限";
                    break;
                case 23:
                    value = String.valueOf(ByteUtils.bytesToInt(this.payload, 2));
                    title = "右电机功率输出超极限";
                    label = "电压";
                    break;
                case 28:
                    value = String.valueOf(ByteUtils.bytesToInt(this.payload, 2));
                    title = "电机驱动异常";
                    label = "Q轴电流";
                    break;
                case 30:
                    value = String.valueOf(ByteUtils.bytesToInt(this.payload, 2));
                    title = "电机驱动异常";
                    label = "电压";
                    break;
                case 31:
                    value = ByteUtils.bytesToHex(this.payload);
                    title = "电机功率输出超极限";
                    label = "平衡";
                    break;
                case 32:
                    value = String.valueOf(ByteUtils.bytesToInt(this.payload, 2));
                    title = "电机功率输出超极限";
                    label = "角度";
                    break;
                case 33:
                    value = String.valueOf(ByteUtils.bytesToInt(this.payload, 2));
                    title = "左电机功率输出超极限";
                    label = "速度";
                    break;
                case 34:
                    value = String.valueOf(ByteUtils.bytesToInt(this.payload, 2));
                    title = "右电机功率输出超极限";
                    label = "速度";
                    break;
                case 35:
                    value = String.valueOf(ByteUtils.bytesToInt(this.payload, 2));
                    title = "助力模式超速";
                    label = "速度";
                    break;
                case 36:
                case 38:
                    value = String.valueOf(ByteUtils.bytesToInt(this.payload, 2));
                    title = "骑行时姿态异常";
                    label = "错误次数";
                    break;
                case 37:
                    value = ByteUtils.bytesToHex(this.payload);
                    title = "骑行时姿态异常";
                    label = "姿态数据";
                    break;
                case 41:
                    value = String.valueOf(ByteUtils.bytesToInt(this.payload, 2));
                    label = "功率";
                    break;
                case 43:
                    value = String.valueOf(ByteUtils.bytesToInt(this.payload, 2));
                    title = "高压";
                    label = "电压";
                    break;
                // Unknown codes get N/A as title and label but still print the code and the
                // payload hex.
                default:
                    title = "N/A";
                    label = "N/A";
                    break;
            }
            // Line format: duration, tab, title with the code in parentheses, tab, value followed
            // by label and payload hex in parentheses.
            return time + "\t" + title + "(" + code + ")\t" + value + "(" + label + ", " + ByteUtils.bytesToHex(this.payload) + ")";
        }
    }

    /**
     * One ride-record block: index, ride and stop times in seconds, and trip and total distance
     * divided by 1000 and printed to two decimals as km, so 1500 prints as 1.50km.
     */
    public static final class TripSummary {
        int distance; int index; int rideSeconds; int stopSeconds; int totalDistance;

        @Override
        public final String toString() {
            return this.index + "\t" + LogFrame.formatDuration(this.rideSeconds) + "\t" + LogFrame.formatDuration(this.stopSeconds) + "\t" + String.format("%.2f", Float.valueOf(((float) this.distance) / 1000.0f)) + "km\t" + String.format("%.2f", Float.valueOf(((float) this.totalDistance) / 1000.0f)) + "km";
        }
    }

    public BlackBoxLogRequest(MessageHandler<EMsg> messageHandler) {
        super(messageHandler);
        // Starts at the first black box with empty results; reset restores the same state before
        // each run.
        this.offset = 1024;
        this.cancelled = false;
        this.frames = new ArrayList<>();
        this.worker = WorkerHandler.create();
        this.summaries = new ArrayList<>();
    }

    /**
     * Runs the start action only outside RIDE and REMOTE_CONTROL; in either of those modes it
     * reports progress 4 and reads nothing. A null runnable in the other modes does nothing.
     */
    private void handleWorkMode(Runnable runnable, WorkMode workMode) {
        if (workMode != WorkMode.RIDE && workMode != WorkMode.REMOTE_CONTROL) {
            if (runnable != null) {
                runnable.run();
            }
        } else {
            reportProgress(4);
        }
    }

    /**
     * Reads one ride-record block and, from its reply, moves on to block - 1, so a start at 19
     * makes 20 reads ending at block 0.
     */
    private void requestBlock(final int block) {
        this.handler.readRideRecord(block, new ProtocolListenerAdapter<EMsg>() {
            @Override
            public final void onStart() {
                super.onStart();
                // A cancelled run reports progress 6 and returns from this callback; otherwise
                // progress 1 is reported for this block.
                if (BlackBoxLogRequest.this.cancelled) {
                    Logger.logDebug("ELogHelper", "requestLog: log requesting was canceled");
                    BlackBoxLogRequest.this.reportProgress(6);
                    return;
                }
                BlackBoxLogRequest.this.reportProgress(1);
            }

            @Override
            public final void onFailure(EMsg data) {
                // The reply payload is parsed here; a summary needs at least 18 bytes: index (2),
                // ride seconds (4), stop seconds (4), distance (4) and total distance (4), at
                // offsets 0, 2, 6, 10 and 14.
                super.onSuccess(data);
                byte[] data2 = data.data;
                TripSummary tripSummary = null;
                if (data2.length >= 18) {
                    tripSummary = new TripSummary();
                    tripSummary.index = (int) ByteUtils.readLongReverseAlt(data2, 0, 2);
                    tripSummary.rideSeconds = (int) ByteUtils.readLongReverseAlt(data2, 2, 4);
                    tripSummary.stopSeconds = (int) ByteUtils.readLongReverseAlt(data2, 6, 4);
                    tripSummary.distance = (int) ByteUtils.readLongReverseAlt(data2, 10, 4);
                    tripSummary.totalDistance = (int) ByteUtils.readLongReverseAlt(data2, 14, 4);
                }
                // A reply shorter than 18 bytes reports progress 1 and ends the chain, so no later
                // block is read and no file is written.
                if (tripSummary == null) {
                    BlackBoxLogRequest.this.reportProgress(1);
                    return;
                }
                if (tripSummary.stopSeconds > 0) {
                    BlackBoxLogRequest.this.summaries.add(tripSummary);
                }
                int nextBlock = block - 1;
                // Past block 0 the output is built: a header line with the current date and time,
                // then one line per log frame, then one per summary.
                if (nextBlock < 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("日志写入时间：");
                    sb.append(SimpleDateFormat.getDateTimeInstance().format(new Date()));
                    sb.append("\n");
                    Iterator<LogFrame> it = BlackBoxLogRequest.this.frames.iterator();
                    while (it.hasNext()) {
                        sb.append(it.next().toString());
                        sb.append("\n");
                    }
                    Iterator<TripSummary> it2 = BlackBoxLogRequest.this.summaries.iterator();
                    while (it2.hasNext()) {
                        sb.append(it2.next().toString());
                        sb.append("\n");
                    }
                    FileUtils.writeString(BlackBoxLogRequest.this.file, sb.toString());
                    BlackBoxLogRequest.this.notifyComplete();
                    return;
                }
                BlackBoxLogRequest.this.requestBlock(nextBlock);
            }
        });
    }

    /**
     * Clears the results of any earlier run so a repeated execute does not append to them, then
     * starts reading again at 1024.
     */
    private void reset() {
        this.frames.clear();
        this.summaries.clear();
        this.offset = 1024;
        this.cancelled = false;
        requestLog();
    }

    @Override
    public final void execute() {
        // The work-mode query comes first; if it fails, only progress 1 is reported and no reads
        // start.
        final Runnable reset = () -> { this.reset(); };

        this.handler.queryWorkMode(workMode -> { this.handleWorkMode(reset, workMode); }, errorCode -> { this.onWorkModeQueryFailed(errorCode); });
    }

    private void onWorkModeQueryFailed(Integer errorCode) {
        reportProgress(1);
    }

    /**
     * Checked before every entry read, so cancelling takes effect at the next scheduled step; the
     * reply handler advances offset and schedules the next call.
     */
    private void requestLog() {
        if (this.cancelled) {
            Logger.logDebug("ELogHelper", "requestLog: log requesting was canceled");
            reportProgress(6);
            return;
        }
        Logger.logDebug("ELogHelper", "requestLog: " + "request log from " + this.offset + ".");
        this.handler.readLogEntry(this.offset, new ProtocolListener<EMsg>() {
            @Override
            public final void onStart() {
                // Same cancellation check as in requestBlock: a cancelled run reports 6, otherwise
                // progress 1 is reported for this entry.
                Logger.logDebug("ELogHelper", "requestLog: onTimeout: ");
                if (BlackBoxLogRequest.this.cancelled) {
                    Logger.logDebug("ELogHelper", "requestLog: log requesting was canceled");
                    BlackBoxLogRequest.this.reportProgress(6);
                    return;
                }
                BlackBoxLogRequest.this.reportProgress(1);
            }

            @Override
            public final void onSuccess(EMsg successData) {
            }

            @Override
            public final void onFailure(EMsg failureData) {
                // A reply longer than 8 bytes keeps only its last 8, so 10 bytes keep bytes 2 to
                // 9; a shorter one is used as it is.
                byte[] bytes = failureData.data;
                if (bytes.length > 8) {
                    byte[] bArr = new byte[8];
                    System.arraycopy(bytes, bytes.length - 8, bArr, 0, 8);
                    bytes = bArr;
                }
                // an entry made only of 0xFF bytes marks the end of a black box
                boolean hasData = false;
                // A zero-length reply also finds no data and counts as the end of a box.
                for (byte b4 : bytes) {
                    if (b4 != -1) {
                        hasData = true;
                        break;
                    }
                }
                if (!hasData) {
                    // A blank entry in the second box ends entry reading and moves to the
                    // ride-record blocks; in the first box offset jumps to 2048 and the read
                    // repeats after 50 ms.
                    if (BlackBoxLogRequest.this.offset >= 2048) {
                        Logger.logDebug("ELogHelper", "====No more log====");
                        BlackBoxLogRequest.this.worker.post(() -> retryBlockSecond());
                        return;
                    }

                    Logger.logDebug("ELogHelper", "requestLog: first black box has no more log, try to request the second black box.");
                    BlackBoxLogRequest.this.offset = 2048;
                    BlackBoxLogRequest.this.worker.postDelayed(() -> retryLogFirst(), 50L);
                    return;
                }
                // A non-blank entry is kept and offset steps by 4; from 3068 the step reaches
                // 3072, which ends entry reading and starts the block reads, otherwise the next
                // entry is read 50 ms later.
                LogFrame logFrame = new LogFrame(bytes);
                Logger.logDebug("ELogHelper", "requestLog, onSuccess: ".concat(String.valueOf(logFrame)));
                BlackBoxLogRequest.this.frames.add(logFrame);
                BlackBoxLogRequest.this.offset += 4;
                if (BlackBoxLogRequest.this.offset >= 3072) {
                    Logger.logDebug("ELogHelper", "====No more log====");
                    BlackBoxLogRequest.this.worker.post(() -> retryBlockFirst());
                } else {
                    BlackBoxLogRequest.this.worker.postDelayed(() -> retryLogSecond(), 50L);
                }
            }

            // Both block helpers start the block chain at 19, and both log helpers rerun
            // requestLog with the updated offset.
            private void retryBlockFirst() {
                BlackBoxLogRequest.this.requestBlock(19);
            }

            private void retryLogFirst() {
                BlackBoxLogRequest.this.requestLog();
            }

            private void retryLogSecond() {
                BlackBoxLogRequest.this.requestLog();
            }

            private void retryBlockSecond() {
                BlackBoxLogRequest.this.requestBlock(19);
            }
        });
    }
}
