/*
 * Builds GET requests whose parameters become the URL query string. addParams collects parameters
 * in insertion order, while params replaces the whole map. build then encodes them into the URL
 * before it creates the GetRequest.
 */
package com.qihoo.esv.sdk.huawei.http.builder;

import android.net.Uri;

import com.qihoo.esv.sdk.huawei.http.request.GetRequest;
import com.qihoo.esv.sdk.huawei.http.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> implements HasParamsable {

    @Override
    public RequestCall build() {
        if (params != null) {
            url = appendParams(url, params);
        }

        return new GetRequest(url, tag, params, headers, id).build();
    }

    @Override
    public GetBuilder params(final Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public GetBuilder addParams(final String key, final String val) {
        if (this.params == null) {
            params = new LinkedHashMap<String, String>();
        }
        params.put(key, val);
        return this;
    }

    protected String appendParams(final String url, final Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        final Uri.Builder builder = Uri.parse(url).buildUpon();
        final Set<String> keys = params.keySet();
        for (final String key : keys) {
            builder.appendQueryParameter(key, params.get(key));
        }

        return builder.build().toString();
    }
}
