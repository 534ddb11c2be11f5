package com.qihoo.esv.sdk.huawei.request;

import com.qihoo.esv.sdk.huawei.task.RequestCallback;

/**
 * The version tasks' callback; same shape as RequestCallback.
 */
public interface ResultCallback extends RequestCallback {
}
