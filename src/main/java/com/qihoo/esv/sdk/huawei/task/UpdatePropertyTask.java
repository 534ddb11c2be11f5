/*
 * Posts the owner bean, serialized by JsonUtil, as the signed "properties" field of a
 * property-update call. The sn, pk and secret sign the request, and the callback receives its
 * outcome.
 */
package com.qihoo.esv.sdk.huawei.task;

import com.qihoo.esv.sdk.huawei.bean.EsvOwnerBean;
import com.qihoo.esv.sdk.huawei.utils.JsonUtil;

/**
 * Writes the owner list into the device's properties (other properties stay).
 */
public final class UpdatePropertyTask {
    private final String sn;
    private final String pk;
    private final String secret;
    private final EsvOwnerBean owners;

    public UpdatePropertyTask(String sn, String pk, String secret, EsvOwnerBean owners) {
        this.sn = sn;
        this.pk = pk;
        this.secret = secret;
        this.owners = owners;
    }

    public void execute(TaskCallback callback) {
        CloudApi.post(CloudApi.PROPERTY_UPDATE,
                CloudApi.signed(sn, pk, secret, "properties", JsonUtil.toJson(owners)), callback);
    }
}
