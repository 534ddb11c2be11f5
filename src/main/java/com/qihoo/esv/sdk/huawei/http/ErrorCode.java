/*
 * Holds a shared default error code value of -1.
 */
package com.qihoo.esv.sdk.huawei.http;

public class ErrorCode {

    public static final int code_def = -1;
}
