package com.qihoo.esv.sdk.huawei.task;

/**
 * The device property tasks' callback; same shape as RequestCallback.
 */
public interface TaskCallback extends RequestCallback {
}
