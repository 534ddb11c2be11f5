package com.qihoo.esv.sdk.huawei.http;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient that EsvApplication builds, for the requests made through this
 * package.
 */
public class OkHttpUtils {

    private static OkHttpClient okHttpClient;

    public static void initClient(OkHttpClient client) {
        okHttpClient = client;
    }
}
