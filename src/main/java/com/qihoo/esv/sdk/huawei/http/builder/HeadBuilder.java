/*
 * Builds HEAD requests; unlike GetBuilder, build passes params to OtherRequest without appending
 * them to the URL.
 */
package com.qihoo.esv.sdk.huawei.http.builder;

import com.qihoo.esv.sdk.huawei.http.request.OtherRequest;
import com.qihoo.esv.sdk.huawei.http.request.RequestCall;

public class HeadBuilder extends GetBuilder {

    @Override
    public RequestCall build() {
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers, id).build();
    }
}
