/*
 * Reads the device's log entries one index at a time through handler.readLogEntry, turning each
 * reply's parameter bytes into a LogEntry. Reading stops at the first entry marked empty or once
 * 20 entries are stored. The collected entries are then written as text to file under a timestamp
 * header, and notifyComplete is called. entryCount and logEntries are state shared between the
 * reply listener and execute, which resets them before the first request.
 */
package com.bralatix.android.sdk.protocol.upgrade;

import com.bralatix.android.sdk.protocol.common.listener.ProtocolListenerAdapter;
import com.bralatix.android.sdk.protocol.core.MessageHandler;
import com.bralatix.android.sdk.protocol.core.TransferTask;
import com.bralatix.android.sdk.protocol.frame.LxMessage;
import com.bralatix.android.sdk.protocol.special.SpecialMsgData;
import com.bralatix.android.sdk.protocol.upgrade.log.LogEntry;
import com.bralatix.android.sdk.util.ByteUtils;
import com.bralatix.android.sdk.util.FileUtils;
import com.bralatix.android.sdk.util.WorkerHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class LogWriter extends TransferTask<LxMessage> {
    List<LogEntry> logEntries = new ArrayList<>();
    WorkerHandler worker = WorkerHandler.create();
    /**
     * Serves both as the index of the next entry to request and as the number of entries stored so
     * far.
     */
    int entryCount = 0;
    private volatile boolean cancelled = false;

    public LogWriter(MessageHandler<LxMessage> handler) {
        super(handler);
    }


    /**
     * Requests the entry at index entryCount. Each reply schedules either the next request or the
     * final write on worker, so requests go out strictly one after another.
     */
    private void requestEntry() {
        if (cancelled) {
            reportProgress(6);
        }
        handler.readLogEntry(entryCount, new ProtocolListenerAdapter<LxMessage>() {
            @Override
            public void onSuccess(LxMessage msg) {
                super.onSuccess(msg);

                if (msg != null && msg.payload != null) {
                    SpecialMsgData data = (SpecialMsgData) msg.payload;
                    byte[] bytes = data.para;
                    LogEntry logEntry = new LogEntry();

                    if (bytes != null && bytes.length >= 4) {
                        // an entry whose first four bytes are all 0xFF is empty
                        for (int i = 0; i < 4; i++) {
                            if (bytes[i] != (byte) -1) {
                                logEntry.hasData = true;
                            }
                        }

                        if (logEntry.hasData) {
                            // Reads three 32-bit words with readLongReverseAlt and the fourth with
                            // bytesToLong, so the last word uses a different byte-order helper;
                            // each long is cast to int, keeping its low 32 bits.
                            logEntry.wordAt0 = (int) ByteUtils.readLongReverseAlt(bytes, 0, 4);
                            logEntry.wordAt4 = (int) ByteUtils.readLongReverseAlt(bytes, 4, 4);
                            logEntry.wordAt8 = (int) ByteUtils.readLongReverseAlt(bytes, 8, 4);
                            logEntry.wordAt12 = (int) ByteUtils.bytesToLong(bytes, 12, 4);
                        }
                    }

                    // The cap is checked before adding: once 20 entries are stored, entryCount is
                    // 20, so the reply for index 20 triggers the write and is not stored.
                    if (entryCount >= 20 || !logEntry.hasData) {
                        worker.post(() -> writeEntries());
                    } else {
                        logEntries.add(logEntry);
                        entryCount += 1;
                        worker.post(() -> scheduleNext());
                    }
                } else {
                    // A reply without a message or payload reports progress code 1 and sends no
                    // further request, so nothing is written and notifyComplete is not called.
                    reportProgress(1);
                }
            }

            private void writeEntries() {
                StringBuilder sb = new StringBuilder();
                // The header uses the default locale's date-time format; each entry follows on its
                // own line through its toString.
                sb.append("日志写入时间：");
                sb.append(SimpleDateFormat.getDateTimeInstance().format(new Date()));
                sb.append("\n");

                for (LogEntry entry : logEntries) {
                    sb.append(entry.toString());
                    sb.append("\n");
                }

                FileUtils.writeString(file, sb.toString());
                notifyComplete();
            }


            private void scheduleNext() {
                requestEntry();
            }
        });
    }

    @Override
    public final void execute() {
        // Resetting the index, flag and list first lets the same task run again without carrying
        // entries over.
        entryCount = 0;
        cancelled = false;
        logEntries.clear();
        requestEntry();
    }
}
