package com.qihoo.esv.sdk.huawei.task;

/**
 * Exchanges the host's auth code for the user's Q and T (top-level fields of the reply's data).
 */
public final class OauthTask {
    private final String uid;
    private final String productId;
    private final String code;

    public OauthTask(String uid, String productId, String code) {
        this.uid = uid;
        this.productId = productId;
        this.code = code;
    }

    public void execute(RequestCallback callback) {
        // Unsigned: uid, pk and code go as plain form fields, in that order.
        CloudApi.post(CloudApi.OAUTH, CloudApi.params("uid", uid, "pk", productId, "code", code), callback);
    }
}
