package com.qihoo.esv.sdk.huawei.http;

import android.os.Handler;
import android.os.Looper;

import com.qihoo.esv.sdk.huawei.http.builder.GetBuilder;
import com.qihoo.esv.sdk.huawei.http.builder.PostFormBuilder;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient that EsvApplication builds, for the requests made through this
 * package.
 */
public class OkHttpUtils {

    private static OkHttpClient okHttpClient;

    private static final OkHttpUtils INSTANCE = new OkHttpUtils();

    // Results and progress are posted to the main looper, whichever thread hands them over.
    private final Executor delivery = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Posting means the command runs later, even when it is handed over on the main
            // thread.
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    private OkHttpUtils() {
    }

    /**
     * Call before the first request; a default client made by getOkHttpClient is replaced for
     * later requests.
     */
    public static void initClient(OkHttpClient client) {
        okHttpClient = client;
    }

    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /**
     * The client given to initClient; without one, a default client is made once and kept.
     */
    public synchronized OkHttpClient getOkHttpClient() {
        // Synchronized so two first callers do not each make a client.
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    public Executor getDelivery() {
        return delivery;
    }
}
