package com.qihoo.esv.sdk.huawei.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sits in the client's chain with a log level; at NONE, the only level used, it passes every
 * request on unchanged and logs nothing.
 */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE
    }

    /**
     * volatile, so a level set on one thread is seen by okhttp's threads.
     */
    private volatile Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The request goes on as built and the response is returned as received.
        return chain.proceed(chain.request());
    }
}
