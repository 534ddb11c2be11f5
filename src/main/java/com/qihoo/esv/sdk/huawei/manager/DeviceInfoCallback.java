/*
 * Converts a real-time info reply from the SDK into a new EsvDeviceInfoBean held in the static
 * EsvManager.deviceInfo. It then posts DeviceInfoRunnable so the caller receives that bean on the
 * main handler. The bean is stored even when no callback was given.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.protocol.common.dto.RealTimeInfo;
import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.bean.EsvDeviceInfoBean;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;

final class DeviceInfoCallback implements ValueCallback {
    final ResultCallback callback;

    DeviceInfoCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCallback(Object obj) {
        RealTimeInfo realTimeInfo = (RealTimeInfo) obj;
        // DeviceInfoRunnable reads this static field when it runs, so it delivers whichever bean
        // is stored at that moment.
        EsvManager.deviceInfo = new EsvDeviceInfoBean();
        EsvManager.deviceInfo.setSpeed(realTimeInfo.speed);
        // The work mode is stored as its enum ordinal, so the value depends on the order in which
        // that enum declares its constants.
        EsvManager.deviceInfo.setWorkMode(realTimeInfo.workMode.ordinal());
        EsvManager.deviceInfo.setBattery(realTimeInfo.battery);
        EsvManager.deviceInfo.setDynamicMaxSpeed(realTimeInfo.dynamicMaxSpeed);
        EsvManager.deviceInfo.setMileage(realTimeInfo.mileage);
        EsvManager.deviceInfo.setRideTime(realTimeInfo.rideTime);
        EsvManager.deviceInfo.setTotalRideTime(realTimeInfo.totalRideTime);
        EsvManager.deviceInfo.setTotalMileage(realTimeInfo.totalMileage);
        EsvManager.deviceInfo.setTemp(realTimeInfo.temperature);
        EsvManager.deviceInfo.setError((int) realTimeInfo.error);
        EsvManager.deviceInfo.setWarning(realTimeInfo.speedLimit);
        if (this.callback != null) {
            EsvApplication.getMainHandler().post(new DeviceInfoRunnable(this));
        }
    }
}
