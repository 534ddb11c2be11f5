/*
 * Transfers a file to a device over a P1DeviceController in a fixed order. start() resets the
 * counters and checks the device work mode, then startUpgrade sends the file size. On a zero reply
 * code, loadFile reads the file and sendPackage sends its content in 128-byte slices, each one
 * scheduled from the previous slice's reply, so the chain is serial and shares pkgIndex, sentBytes
 * and fileData. After the content, sendHeader sends the file's first 4 bytes and requestEnd closes
 * the transfer, and outcomes are reported through notifyFinished codes. retryPending links two
 * start() calls when the device refuses the size once.
 */
package com.bralatix.android.sdk.protocol.control;

import com.bralatix.android.sdk.protocol.common.dto.WorkMode;
import com.bralatix.android.sdk.protocol.common.listener.ProtocolListenerAdapter;
import com.bralatix.android.sdk.protocol.core.Session;
import com.bralatix.android.sdk.util.ByteUtils;
import com.bralatix.android.sdk.util.FileUtils;
import com.bralatix.android.sdk.util.Logger;
import com.bralatix.android.sdk.util.WorkerHandler;

public final class DeviceSession extends Session<P1DeviceController> {

    /**
     * Length of fileData in bytes, including the 4 header bytes, so the content slices cover
     * fileSize - 4 bytes.
     */
    int fileSize;
    private byte[] fileData;
    /**
     * Index of the slice being sent; slice n starts at file offset 4 + n*128.
     */
    int pkgIndex = 0;
    /**
     * Content bytes acknowledged so far; the 4 header bytes are never counted here.
     */
    int sentBytes = 0;
    /**
     * Set while a 30 s wait for a second start attempt is pending; start() then restarts directly
     * instead of rechecking the work mode.
     */
    private volatile boolean retryPending = false;
    /**
     * Runs timeoutTask 30 s after waitForReply starts waiting; startUpgrade removes it before a
     * retry proceeds.
     */
    private WorkerHandler handler = WorkerHandler.create();
    private Runnable timeoutTask;

    public DeviceSession(P1DeviceController controller) {
        super(controller);
        timeoutTask = () -> DeviceSession.this.onTimeout();
    }

    /**
     * Sends one content slice and, on a matching success reply, schedules the next. A null pkg
     * means no bytes remain and runs onSuccess directly, which is how the chain normally ends;
     * each failed check below runs onFailure and stops the chain.
     */
    private void sendPackage(final int pkgNum, final byte[] pkg, final Runnable onSuccess, final Runnable onFailure) {
        if (pkg == null) {
            if (onSuccess != null) {
                onSuccess.run();
            }
            return;
        }
        if (cancelled) {
            notifyFinished(6);
            return;
        }
        Logger.logDebug("EUpgradeManager", "sendContent: next pkg length->" + pkg.length + ", pkg num->" + pkgNum);
        controller.sendRaw((byte) pkgNum, pkg, requestId, new ProtocolListenerAdapter<EMsg>() {
            @Override
            public final void onSuccess(EMsg eMsg) {
                boolean notMatch;
                if (eMsg == null) {
                    Logger.logErrorWithCause("EUpgradeManager", "sendContent: pkg " + pkgNum + " send failed.", new Throwable("Response timeout."));
                    if (onFailure != null) {
                        onFailure.run();
                    }
                    return;
                }
                if (eMsg.data == null || eMsg.data.length == 0) {
                    Logger.logErrorWithCause("EUpgradeManager","sendContent: pkg " + pkgNum + " send failed.", new Throwable("Response msg has no pkg num."));
                    if (onFailure != null) {
                        onFailure.run();
                    }
                    return;
                }
                // The slice number travels as one byte, so the echoed number is compared modulo
                // 256: slice 257 is sent and expected back as 1.
                notMatch = (eMsg.data[0] & 0xFF) != pkgNum % 256;
                if (notMatch) {
                    Logger.logErrorWithCause("EUpgradeManager", "sendContent: pkg " + pkgNum + " send failed.", new Throwable("Pkg num of response msg is " + (eMsg.data[0] & 0xFF) + ", expect " + pkgNum));
                    if (onFailure != null) {
                        onFailure.run();
                    }
                    return;
                }
                boolean isSuccess = false;
                if (eMsg != null) {
                    isSuccess = eMsg.extra == 0;
                }
                if (!isSuccess) {
                    Logger.logErrorWithCause("EUpgradeManager", "sendContent: pkg " + pkgNum + " send failed", new Throwable("Error code is " + ByteUtils.byteToHex(eMsg.extra)));
                    if (onFailure != null) {
                        onFailure.run();
                    }
                    return;
                }
                // Example: a 300-byte file has 296 content bytes, sent as slices 0, 1 and 2 of
                // 128, 128 and 40 bytes, leaving sentBytes at 128, 256 and 296; slice 3 would
                // start at offset 388, past the end, so getPackageData returns null and the next
                // call ends the chain.
                sentBytes += pkg.length;
                Logger.logDebug("EUpgradeManager", "sendContent: pkg " + pkgNum + " send success, " + sentBytes + " bytes has been sent ,remain " + (fileSize - sentBytes - 4));
                reportProgress(sentBytes, fileSize);
                if (sentBytes >= fileSize) {
                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                    Logger.logDebug("EUpgradeManager", "sendContent: all bytes were sent successfully.");
                    return;
                }
                // The next slice is sent through execute after a 50 ms pause rather than inside
                // the reply callback; an interrupt only shortens the pause.
                execute(() -> {
                    try {
                        Thread.sleep(50L);
                    } catch (InterruptedException e) {
                    }
                    pkgIndex = pkgNum + 1;
                    sendPackage(pkgIndex, getPackageData(pkgIndex), onSuccess, onFailure);
                });
            }
        });
    }

    /**
     * The error code is not used; any query failure finishes with code 1.
     */
    private void onWorkModeQueryFailed(Integer errorCode) {
        notifyFinished(1);
    }

    private void checkWorkMode(Runnable onPassed, WorkMode mode) {
        // Invalid modes and the RIDE and REMOTE_CONTROL modes end the session with code 4 before
        // anything is sent.
        if (!mode.isValid() || mode == WorkMode.RIDE || mode == WorkMode.REMOTE_CONTROL) {
            notifyFinished(4);
            return;
        }
        if (onPassed != null) {
            onPassed.run();
        }
    }

    private void startUpgrade() {
        // Drops a pending 30 s timeout so a retry started from start() is not ended by the earlier
        // wait.
        handler.removeCallbacks(timeoutTask);
        if (cancelled) {
            notifyFinished(6);
            return;
        }
        Runnable onLoad = () -> DeviceSession.this.loadFile();
        Runnable onWait = () -> DeviceSession.this.waitForReply();
        controller.sendFileSize(file, requestId, new ProtocolListenerAdapter<EMsg>() {
            @Override
            public final void onSuccess(EMsg eMsg) {
                if (eMsg != null) {
                    // Reply code 0 lets the transfer proceed; a non-zero code or a missing reply
                    // goes to waitForReply, which may allow one more attempt.
                    if (eMsg.extra == 0) {
                        if (onLoad != null) {
                            onLoad.run();
                        }
                    } else if (onWait != null) {
                        onWait.run();
                    }
                } else if (onWait != null) {
                    onWait.run();
                }
            }
        });
    }

    /**
     * Finishes with 134 when no second start() arrived within 30 s of waitForReply.
     */
    private void onTimeout() {
        retryPending = false;
        notifyFinished(134);
    }

    private void waitForReply() {
        // Only for request id 2: wait once more, then give up after 30 s
        if (requestId == 2 && !retryPending) {
            retryPending = true;
            notifyWaiting();
            handler.postDelayed(timeoutTask, 30000L);
            return;
        }
        // Any other request id, or a second refusal while a retry is already pending, finishes
        // with 129.
        notifyFinished(129);
    }

    private void loadFile() {
        retryPending = false;
        // The whole file is read into memory, with its length cast to int.
        fileData = FileUtils.readBytes(file, (int) file.length());
        if (fileData == null) {
            Logger.logErrorWithCause("EUpgradeManager", "step2: ", new Throwable("null file buffer"));
            notifyFinished(130);
            return;
        }
        Logger.logDebug("EUpgradeManager", "step2: Update file size is " + this.fileData.length + "bytes");
        fileSize = fileData.length;
        // Content goes first, from slice 0; the header is sent only after the last slice, and a
        // failed slice finishes with 131.
        sendPackage(pkgIndex, getPackageData(pkgIndex), () -> DeviceSession.this.sendHeader(), () -> DeviceSession.this.onFileError());
    }

    private void onFileError() {
        notifyFinished(131);
    }

    private void sendHeader() {
        Runnable onRequestEnd = () -> DeviceSession.this.requestEnd();
        Runnable onHeaderFailed = () -> DeviceSession.this.onHeaderFailed();
        byte[] headContent = new byte[4];
        // The header is the first 4 bytes of the file, so fileData must hold at least 4 bytes
        // here.
        System.arraycopy(fileData, 0, headContent, 0, 4);
        // Request id 2 builds the header with an extra leading argument 11; other ids use the
        // three-argument form.
        EMsg msgHead = requestId == 2
                ? EMsgFactory.buildMessage((byte) 11, (byte) 9, (byte) 0, headContent)
                : EMsgFactory.buildMessage((byte) 9, (byte) 0, headContent);
        controller.send(msgHead, new ProtocolListenerAdapter<EMsg>() {
            @Override
            public final void onSuccess(EMsg eMsg) {
                if (eMsg == null) {
                    if (onHeaderFailed != null) {
                        onHeaderFailed.run();
                    }
                    return;
                }
                boolean isSuccess = eMsg != null && eMsg.extra == 0;
                if (isSuccess) {
                    if (onRequestEnd != null) {
                        onRequestEnd.run();
                    }
                } else if (onHeaderFailed != null) {
                    onHeaderFailed.run();
                }
            }
        });
    }

    private void onHeaderFailed() {
        notifyFinished(132);
    }

    private void requestEnd() {
        Runnable onComplete = () -> DeviceSession.this.onComplete();
        Runnable onEndDone = () -> DeviceSession.this.onEndDone();
        controller.sendEnd(requestId, new ProtocolListenerAdapter<EMsg>() {
            @Override
            public final void onSuccess(EMsg eMsg) {
                if (eMsg == null) {
                    if (onEndDone != null) {
                        onEndDone.run();
                    }
                    return;
                }
                // Only reply code 1 counts as confirmed completion; a missing reply or any other
                // code goes to onEndDone.
                if (eMsg.extra == 1) {
                    if (onComplete != null) {
                        onComplete.run();
                    }
                } else if (onEndDone != null) {
                    onEndDone.run();
                }
            }
        });
    }

    private void onEndDone() {
        int resultCode;
        // For request id 2 an unconfirmed end still finishes as success (0); other ids finish with
        // 133.
        if (requestId == 2) {
            resultCode = 0;
        } else {
            resultCode = 133;
        }
        notifyFinished(resultCode);
    }

    private void onComplete() {
        notifyFinished(0);
    }

    private void resumeUpgrade() {
        execute(() -> DeviceSession.this.startUpgrade());
    }

    @Override
    public final void start() {
        super.start();
        onSetup();
        // A pending retry skips the prepare notice and the work-mode query, since the first
        // attempt already passed them.
        if (!retryPending) {
            notifyPrepare();
            Runnable runnable = () -> DeviceSession.this.resumeUpgrade();
            controller.queryWorkMode(mode -> DeviceSession.this.checkWorkMode(runnable, mode),
                    errorCode -> DeviceSession.this.onWorkModeQueryFailed(errorCode));
        } else {
            execute(() -> DeviceSession.this.startUpgrade());
        }
    }

    // The first 4 bytes of the file are the header; content packages of up to 128 bytes follow
    final byte[] getPackageData(int pkgIndex) {
        // Example: index 0 copies file bytes 4..131 and index 1 bytes 132..259; once 4 + index*128
        // reaches fileSize the result is null, which tells sendPackage that nothing remains.
        int offset = 4;
        int pkgOffset = pkgIndex * 128;
        if (pkgOffset != 0) {
            offset += pkgOffset;
        }
        if (offset >= fileSize) {
            return null;
        }
        int pkgSize = fileSize - offset;
        if (pkgSize > 128) {
            pkgSize = 128;
        }
        byte[] slice = new byte[pkgSize];
        System.arraycopy(fileData, offset, slice, 0, pkgSize);
        return slice;
    }

    @Override
    public final void cancel() {
        super.cancel();
        // Cancelling also forgets a pending retry; a slice chain in progress sees cancelled at its
        // next sendPackage and finishes with 6.
        retryPending = false;
    }

    @Override
    public final void notifyFinished(int resultCode) {
        // Clearing the flag on every finish means a later start() goes through the work-mode check
        // again.
        retryPending = false;
        super.notifyFinished(resultCode);

    }

    @Override
    public final void onSetup() {
        super.onSetup();
        // start() calls this before either branch, so a retry resends everything from slice 0.
        fileData = null;
        fileSize = 0;
        pkgIndex = 0;
        sentBytes = 0;
    }
}
