package com.bralatix.android.sdk.protocol.upgrade;

import android.util.Log;

import com.bralatix.android.sdk.util.callback.PairCallback;
import com.bralatix.android.sdk.util.callback.VoidCallback;
import com.bralatix.android.sdk.protocol.core.Session;
import com.bralatix.android.sdk.protocol.file.base.NamedResponse;
import com.bralatix.android.sdk.protocol.filetransfer.FileDownloadManager;
import com.bralatix.android.sdk.protocol.frame.CallbackHolder;
import com.bralatix.android.sdk.protocol.frame.ProtocolConstants;
import com.bralatix.android.sdk.protocol.frame.callback.SimpleStandardCallback;
import com.bralatix.android.sdk.protocol.packet.PacketBuilder;
import com.bralatix.android.sdk.util.Logger;
import com.bralatix.android.sdk.util.ThreadUtils;

import java.io.File;

public final class UpgradeManager extends Session<DeviceController> {
    private volatile boolean stageOneDone;
    private volatile boolean stageTwoDone;
    private FileDownloadManager updater;
    private int upgradeTimes;
    private String otherVersion;
    private int ownUpgradeTimes;
    private String firmwareVersion;

    public UpgradeManager(DeviceController controller) {
        super(controller);
        this.stageOneDone = false;
        this.stageTwoDone = false;
        FileDownloadManager manager = new FileDownloadManager(controller);
        manager.remoteName = "update.bin\u0000";

        manager.failureListener = (stage, responseCode, errorCode) -> onTransferFailed(stage, responseCode, errorCode);
        manager.successListener = () -> runNextStage();
        manager.progressListener = new CallbackHolder.ThrottledCallback() {
            @Override
            public final void emit(long current, long total) {
                reportProgress(current, total);
            }
        };
        this.updater = manager;

    }

    private void sendStartCommand(byte target) {
        Runnable runnable = () -> startTransfer(target);
        StepCallback callback = new StepCallback(this, target, runnable);
        short cmd = (short) ProtocolConstants.CMD_NOTIFY_UPGRADE;
        controller.send(PacketBuilder.buildCommandPacket(
                cmd,
                (short) target,
                ProtocolConstants.HOST_ADDRESS,
                (byte) (ProtocolConstants.FLAG_COMMAND | ProtocolConstants.FLAG_ACK_REQUIRED)
        ), callback);
    }

    @Override
    public final Session setFile(File file) {
        super.setFile(file);
        if (this.updater != null) {
            this.updater.localFile = file;
        }

        return this;
    }

    @Override
    public final void start() {
        this.stageOneDone = false;
        this.stageTwoDone = false;
        notifyPrepare();
        sendStep(ProtocolConstants.DEVICE_PRIMARY, () -> startFirstStage());
    }

    private void sendStep(byte target, Runnable runnable) {
        queryUpgradeTimes(target, (times, version) -> handleUpgradeTimes(target, runnable, times, version), () -> sendFinish());
    }

    private void handleUpgradeTimes(byte target, Runnable runnable, Integer times, String ver) {
        if (target == ProtocolConstants.DEVICE_PRIMARY) {
            ownUpgradeTimes = times;
            firmwareVersion = ver;
        } else {
            upgradeTimes = times;
            otherVersion = ver;
        }

        Logger.logDebug("SEUpgradeManager", "getUpgradeTimes, device: " + target + ", upgradeTimes: " + times + ", version: " + ver);
        if (runnable != null) {
            runnable.run();
        }
    }

    private void queryUpgradeTimes(byte target, PairCallback<Integer, String> times, VoidCallback callback) {
        SimpleStandardCallback<NamedResponse> cb = new SimpleStandardCallback<NamedResponse>() {

            @Override
            public final void onStart() {
                if (callback != null)
                    callback.onCallback();
            }

            @Override
            public final void onSuccess(NamedResponse response) {
                super.onSuccess(response);
                if (times != null)
                    times.onCallback(response.value, response.text);
            }
        };
        controller.sendByteCommand(target, cb);
    }

    @Override
    public final void cancel() {
        FileDownloadManager manager = this.updater;
        if (manager != null) {
            manager.cancel();
        }
    }

    private void onTransferFailed(int stage, int responseCode, int errorCode) {
        notifyFinished(131);
    }

    void startTransfer(byte address) {
        ThreadUtils.sleepQuietly(3000L);
        FileDownloadManager manager = this.updater;
        manager.address = address;
        manager.start();
    }

    private void sendFinish() {
        notifyFinished(135);
    }

    private void startFirstStage() {
        ThreadUtils.sleepQuietly(2000L);
        setRequestId(1);
        notifyStart();
        sendStartCommand(ProtocolConstants.DEVICE_PRIMARY);
    }

    private void runNextStage() {
        if (!stageOneDone) {
            ThreadUtils.sleepQuietly(1000L);
            sendStepWithCallbacks(
                    ProtocolConstants.DEVICE_PRIMARY,
                    () -> finishStageOne(),
                    () -> onStageError()
            );
        } else if (!stageTwoDone) {
            ThreadUtils.sleepQuietly(2000L);
            sendStepWithCallbacks(
                    ProtocolConstants.DEVICE_SECONDARY,
                    () -> finishStageTwo(),
                    () -> onStageFailed()
            );
        }
    }

    private void sendStepWithCallbacks(byte step, VoidCallback onUpgraded, VoidCallback onFailed) {
        queryUpgradeTimes(step, (times, ver) -> checkUpgradeSuccess(step, onUpgraded, onFailed, times, ver), () -> invokeCallback(onFailed));
    }

    private static void invokeCallback(VoidCallback callback) {
        if (callback != null) {
            callback.onCallback();
        }
    }

    private void checkUpgradeSuccess(byte step, VoidCallback onUpgraded, VoidCallback onFailed, Integer times, String sw) {
        int oldUpgradeTimes = (step == ProtocolConstants.DEVICE_PRIMARY) ? ownUpgradeTimes : upgradeTimes;
        Log.d("SEUpgradeManager", "checkUpgradeSuccess: target: " + step + ", times before upgrade: " + oldUpgradeTimes + ", times: " + times);
        oldUpgradeTimes += 1;

        if (oldUpgradeTimes == times) {
            if (onUpgraded != null)
                onUpgraded.onCallback();
        } else {
            if (onFailed != null)
                onFailed.onCallback();
        }
    }

    private void onStageError() {
        notifyFinished(136);
    }

    private void finishStageOne() {
        stageOneDone = true;
        notifyWaiting();
        ThreadUtils.sleepQuietly(10000);
        sendStep(ProtocolConstants.DEVICE_SECONDARY, () -> startStageTwo());
    }

    private void startStageTwo() {
        ThreadUtils.sleepQuietly(2000L);
        setRequestId(2);
        sendStartCommand(ProtocolConstants.DEVICE_SECONDARY);
    }

    private void finishStageTwo() {
        stageTwoDone = true;
        notifyFinished(0);
    }

    private void onStageFailed() {
        notifyFinished(136);
    }
}
