/*
 * Handles the device's reply to a start-upgrade command for one target;
 * UpgradeManager.sendStartCommand creates it with startTransfer as the next step. A valid
 * StatusResponse logs success and runs nextStep if present. An invalid response, or onStart,
 * finishes the manager with code 129.
 */
package com.bralatix.android.sdk.protocol.upgrade;

import com.bralatix.android.sdk.protocol.file.base.StatusResponse;
import com.bralatix.android.sdk.protocol.frame.callback.SimpleStandardCallback;
import com.bralatix.android.sdk.util.ByteUtils;
import com.bralatix.android.sdk.util.Logger;

final class StepCallback extends SimpleStandardCallback<StatusResponse> {
    final UpgradeManager manager;
    final byte target;
    final Runnable nextStep;

    StepCallback(UpgradeManager manager, byte deviceType, Runnable nextRunnable) {
        super();
        this.manager = manager;
        this.target = deviceType;
        this.nextStep = nextRunnable;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // onStart is treated as the failure path here: it logs that notifying the target failed
        // and ends the upgrade with the same code as an invalid response.
        Logger.logInfo("SEUpgradeManager", "Notify device 0x" + ByteUtils.byteToHex(target) + " start to upgrade failed!");
        manager.notifyFinished(129);
    }

    @Override
    public final void onSuccess(StatusResponse response) {
        super.onSuccess(response);
        if (response.isValid()) {
            Logger.logInfo("SEUpgradeManager", "Notify device 0x" + ByteUtils.byteToHex(target) + " start to upgrade success!");
            if (nextStep != null) {
                nextStep.run();
            }
        } else {
            manager.notifyFinished(129);
        }
    }
}
