package com.qihoo.esv.sdk.huawei.task;

import android.text.TextUtils;

import com.qihoo.esv.sdk.huawei.http.OkHttpUtils;
import com.qihoo.esv.sdk.huawei.http.builder.PostFormBuilder;
import com.qihoo.esv.sdk.huawei.http.callback.StringCallback;

import java.io.File;

/**
 * Sends feedback (content, contact) with the zip at filePath attached as "file"; an empty
 * filePath sends none. The raw reply goes to the callback.
 */
public final class FeedbackTask {
    private final String filePath;
    private final String content;
    private final String contact;

    public FeedbackTask(String filePath, String content, String contact) {
        this.filePath = filePath;
        this.content = content;
        this.contact = contact;
    }

    public void submit(StringCallback callback) {
        // Unsigned, and built here instead of through CloudApi.post, so the callback gets the raw
        // reply rather than its data.
        PostFormBuilder builder = OkHttpUtils.post().url(CloudApi.BASE_URL + CloudApi.FEEDBACK)
                .addParams("content", content)
                .addParams("contact", contact);
        // TextUtils.isEmpty treats null and "" alike, so neither attaches a file.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            builder.addFile("file", file.getName(), file);
        }
        builder.build().execute(callback);
    }
}
