package com.qihoo.esv.sdk.huawei.task;

/**
 * Asks the cloud for the secret of the device (product id, SN); the reply's data carries
 * device_secret. Unsigned: the secret is what it fetches.
 */
public final class DeviceSecretTask {
    private final String productId;
    private final String sn;

    public DeviceSecretTask(String productId, String sn) {
        this.productId = productId;
        this.sn = sn;
    }

    public void execute(RequestCallback callback) {
        // Built with params, not signed: no sign field is sent, and pk comes before sn in the
        // form.
        CloudApi.post(CloudApi.DEVICE_SECRET, CloudApi.params("pk", productId, "sn", sn), callback);
    }
}
