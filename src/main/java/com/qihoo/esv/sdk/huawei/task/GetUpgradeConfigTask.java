package com.qihoo.esv.sdk.huawei.task;

/**
 * Asks for the upgrade of one module ("mcu" or "ble"); the reply's data is a list of
 * EsvUpgradeInfo, each with the link of its firmware file.
 */
public final class GetUpgradeConfigTask {
    private final String sn;
    private final String pk;
    private final String secret;
    private final String module;

    public GetUpgradeConfigTask(String sn, String pk, String secret, String module) {
        this.sn = sn;
        this.pk = pk;
        this.secret = secret;
        this.module = module;
    }

    public void execute(RequestCallback callback) {
        // The form matches CheckVersionTask's (module, sn, pk and sign); only the path differs.
        CloudApi.post(CloudApi.UPGRADE_CONFIG, CloudApi.signed(sn, pk, secret, "module", module), callback);
    }
}
