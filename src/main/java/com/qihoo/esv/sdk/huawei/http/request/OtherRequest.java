package com.qihoo.esv.sdk.huawei.http.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Any other method (HEAD, PUT, DELETE, PATCH, ...): the body is requestBody, or else content as
 * text/plain, or none. okhttp refuses a body on HEAD/GET and its absence on PUT/PATCH/POST.
 */
public class OtherRequest extends OkHttpRequest {
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private RequestBody requestBody;
    private String method;
    private String content;

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag,
                        Map<String, String> params, Map<String, String> headers, int id) {
        super(url, tag, params, headers, id);
        this.requestBody = requestBody;
        this.method = method;
        this.content = content;
    }

    @Override
    protected RequestBody buildRequestBody() {
        // An explicit requestBody wins over content; with both null the request has no body.
        if (requestBody == null && content != null) {
            return RequestBody.create(MEDIA_TYPE_PLAIN, content);
        }
        return requestBody;
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        // A null or unsuitable method throws here, and RequestCall reports that through onError.
        return builder.method(method, requestBody).build();
    }
}
