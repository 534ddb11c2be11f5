/*
 * Decodes the response body stream into a Bitmap with BitmapFactory; the result is whatever
 * decodeStream returns, including null when the data cannot be decoded.
 */
package com.qihoo.esv.sdk.huawei.http.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.Response;

/**
 * Bitmap Callback
 */
public abstract class BitmapCallback extends Callback<Bitmap> {
    @Override
    public Bitmap parseNetworkResponse(final Response response, final int id) {
        return BitmapFactory.decodeStream(response.body().byteStream());
    }
}
