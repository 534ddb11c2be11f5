package com.qihoo.esv.sdk.huawei.bean.options;

/**
 * On or off for a switch on the vehicle; for the lock, ON means locked.
 */
public enum EsvSwitchStatusOptions {
    /**
     * Carries no vehicle code, unlike the other option enums.
     */
    ON,
    OFF
}
