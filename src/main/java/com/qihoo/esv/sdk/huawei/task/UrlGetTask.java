package com.qihoo.esv.sdk.huawei.task;

import com.qihoo.esv.sdk.huawei.http.OkHttpUtils;
import com.qihoo.esv.sdk.huawei.http.callback.FileCallBack;

/**
 * Downloads the file at url (a link the cloud gave) into the callback's file.
 */
public final class UrlGetTask {
    private final String url;

    public UrlGetTask(String url) {
        this.url = url;
    }

    public void get(FileCallBack callback) {
        // A plain GET of the given url, with no signing and no BASE_URL prefix.
        OkHttpUtils.get().url(url).build().execute(callback);
    }
}
