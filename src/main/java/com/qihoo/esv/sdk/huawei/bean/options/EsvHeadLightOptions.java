package com.qihoo.esv.sdk.huawei.bean.options;

/**
 * Head light states with the code the vehicle stores for them; Off is 0.
 */
public enum EsvHeadLightOptions {
    On(1),
    Off(0),
    Auto(2);

    private final int code;

    EsvHeadLightOptions(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Null when no state has the code.
     */
    public static EsvHeadLightOptions of(int code) {
        // Linear scan; an unknown code such as 5 gives null, which callers must handle.
        for (EsvHeadLightOptions options : values()) {
            if (options.code == code) {
                return options;
            }
        }
        return null;
    }
}
