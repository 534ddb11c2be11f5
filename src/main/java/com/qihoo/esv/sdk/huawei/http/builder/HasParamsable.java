/*
 * Builders that take parameters as a whole map or as one key-value pair.
 */
package com.qihoo.esv.sdk.huawei.http.builder;

import java.util.Map;

public interface HasParamsable {

    OkHttpRequestBuilder params(Map<String, String> params);

    OkHttpRequestBuilder addParams(String key, String val);
}
