package com.qihoo.esv.sdk.huawei.task;

import com.qihoo.esv.sdk.huawei.request.ResultCallback;

/**
 * Checks for newer firmware of one module ("mcu" or "ble"); the reply's data is an
 * EsvCheckVersionInfo.
 */
public final class CheckVersionTask {
    private final String sn;
    private final String pk;
    private final String secret;
    private final String module;

    public CheckVersionTask(String sn, String pk, String secret, String module) {
        this.sn = sn;
        this.pk = pk;
        this.secret = secret;
        this.module = module;
    }

    public void execute(ResultCallback callback) {
        // module is put in before sn and pk, and the sign covers all three, sorted by name.
        CloudApi.post(CloudApi.VERSION_CHECK, CloudApi.signed(sn, pk, secret, "module", module), callback);
    }
}
