package com.qihoo.esv.sdk.huawei.http.callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * parseNetworkResponse runs on the okhttp thread; inProgress, onError and onResponse run on the
 * main thread.
 */
public abstract class Callback<T> {

    /**
     * A throw here reaches onError, and the response is closed afterwards either way.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws IOException;

    public void inProgress(float progress, long total, int id) {
    }

    /**
     * call is null when the request could not even be built.
     */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
