/*
 * Delivers the bean currently held in EsvManager.deviceInfo to the caller's onSuccess on the main
 * handler.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class DeviceInfoRunnable implements Runnable {
    final DeviceInfoCallback outer;

    DeviceInfoRunnable(DeviceInfoCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.callback.onSuccess(EsvManager.deviceInfo);
    }
}
