/*
 * Returns the whole response body as a String; body().string() reads and consumes the body.
 */
package com.qihoo.esv.sdk.huawei.http.callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(final Response response, final int id) throws IOException {
        return response.body().string();
    }
}
