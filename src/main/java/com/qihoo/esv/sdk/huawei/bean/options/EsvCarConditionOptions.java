package com.qihoo.esv.sdk.huawei.bean.options;

/**
 * The vehicle condition EsvManager.getCarCondition derives from an error code.
 */
public enum EsvCarConditionOptions {
    /**
     * Carries no vehicle code; only the name and order identify a value.
     */
    normal,
    pedalErr,
    sensorErr,
    motorErr,
    batteryErr,
    mcErr
}
