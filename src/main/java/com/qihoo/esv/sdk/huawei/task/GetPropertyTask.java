package com.qihoo.esv.sdk.huawei.task;

/**
 * Reads the device's properties; the reply's data is {"result":{...properties}}. A device with no
 * properties yet is error 207015.
 */
public final class GetPropertyTask {
    private final String sn;
    private final String pk;
    private final String secret;

    public GetPropertyTask(String sn, String pk, String secret) {
        this.sn = sn;
        this.pk = pk;
        this.secret = secret;
    }

    public void execute(TaskCallback callback) {
        // No extra pairs, so the form holds sn, pk and a sign over just those two.
        CloudApi.post(CloudApi.PROPERTY_GET, CloudApi.signed(sn, pk, secret), callback);
    }
}
