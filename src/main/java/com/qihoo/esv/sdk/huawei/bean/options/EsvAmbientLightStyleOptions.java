package com.qihoo.esv.sdk.huawei.bean.options;

/**
 * Ambient light styles in the order the UI lists them, with the code the vehicle stores for each
 * (1 to 7 in that order).
 */
public enum EsvAmbientLightStyleOptions {
    pureColor(1),
    dynamicColor(2),
    doubleColor(3),
    riderColor(4),
    starColor(5),
    rainbowColor(6),
    remindColor(7);

    /**
     * Codes are explicit, so reordering the constants changes only the UI order, not the stored
     * codes.
     */
    private final int code;

    EsvAmbientLightStyleOptions(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
