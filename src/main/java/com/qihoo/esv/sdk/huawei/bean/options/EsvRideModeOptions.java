package com.qihoo.esv.sdk.huawei.bean.options;

/**
 * Ride modes with the code the vehicle stores for them; Normal (1) is the vehicle's default.
 */
public enum EsvRideModeOptions {
    NewHead(0),
    Normal(1),
    Master(2),
    Custom(3);

    private final int code;

    EsvRideModeOptions(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Null when no mode has the code.
     */
    public static EsvRideModeOptions of(int code) {
        // Scans all four modes; a code outside 0 to 3 returns null, so callers must handle a
        // missing mode.
        for (EsvRideModeOptions options : values()) {
            if (options.code == code) {
                return options;
            }
        }
        return null;
    }
}
