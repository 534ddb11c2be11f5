/*
 * Parses a response into the callback's type argument: a String type gets the whole body, and any
 * other type gets the body's "data" field deserialized through JsonUtil.
 */
package com.qihoo.esv.sdk.huawei.http.callback;

import com.qihoo.esv.sdk.huawei.utils.JsonUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Json serialization.
 *
 */
public abstract class GenericsCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(final Response response, final int id) throws IOException {
        String string = response.body().string();
        String bodyStr = JsonUtil.getJsonString(string, "data");
        // The type argument is read from this class's direct generic superclass, so subclasses
        // must extend GenericsCallback with a plain concrete class, e.g. new
        // GenericsCallback<User>(){}.
        ParameterizedType parameterizedType = (ParameterizedType) this.getClass().getGenericSuperclass();
        Type resultType = parameterizedType.getActualTypeArguments()[0];
        Class<T> objectClass = (Class<T>) resultType;
        if (resultType == String.class) {
            return (T) string;
        }
        return JsonUtil.fromJson(bodyStr, objectClass);
    }
}
