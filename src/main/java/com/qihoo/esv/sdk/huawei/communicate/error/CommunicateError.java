/*
 * Negative integer error codes; the host tasks compare failure codes against ERROR_2001 and
 * ERROR_2004 to choose a message.
 */
package com.qihoo.esv.sdk.huawei.communicate.error;

public final class CommunicateError {
    public static int ERROR_1000 = -1000;
    public static int ERROR_1001 = -1001;
    public static int ERROR_1002 = -1002;
    public static int ERROR_1004 = -1004;
    public static int ERROR_1007 = -1007;
    public static int ERROR_2001 = -2001;
    public static int ERROR_2004 = -2004;
}
