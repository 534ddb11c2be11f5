package com.qihoo.esv.sdk.huawei.http.request;

import com.qihoo.esv.sdk.huawei.http.OkHttpUtils;
import com.qihoo.esv.sdk.huawei.http.callback.Callback;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Response;

/**
 * One call of a built request.
 */
public class RequestCall {
    private final OkHttpRequest okHttpRequest;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    /**
     * Enqueues the call. The response is parsed by callback.parseNetworkResponse on the okhttp
     * thread; a non-2xx code, a failed call or a parse exception ends in onError, a parsed result
     * in onResponse, both on the main thread.
     */
    public void execute(final Callback callback) {
        final int id = okHttpRequest.getId();
        // Fetched once, so every outcome of this call goes through the same executor.
        final Executor delivery = OkHttpUtils.getInstance().getDelivery();
        final Call call;
        try {
            // The request is built here, inside the try, so build errors cannot escape execute.
            call = OkHttpUtils.getInstance().getOkHttpClient().newCall(okHttpRequest.generateRequest());
        } catch (final RuntimeException e) {
            // e.g. a malformed URL: reported like any other failure, with no call to name.
            delivery.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, e, id);
                }
            });
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                sendFailure(call, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    // A non-2xx code never reaches the parser; a 404, for example, becomes an
                    // IOException naming 404.
                    if (!response.isSuccessful()) {
                        sendFailure(call, new IOException("request failed, response code is: " + response.code()));
                        return;
                    }
                    // Parsing runs on the okhttp thread, before the finally block closes the
                    // response.
                    final Object result = callback.parseNetworkResponse(response, id);
                    delivery.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    // A throw from the parser also ends here, so the caller gets onError instead
                    // of onResponse.
                    sendFailure(call, e);
                } finally {
                    // Closed on every path, including the non-2xx return.
                    response.close();
                }
            }

            private void sendFailure(final Call call, final Exception e) {
                delivery.execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, id);
                    }
                });
            }
        });
    }
}
