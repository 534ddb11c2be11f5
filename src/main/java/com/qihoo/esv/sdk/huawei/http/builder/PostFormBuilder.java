/*
 * Collects a form POST's fields and files and hands them, with the inherited url, tag, headers and
 * id, to PostFormRequest, whose build wraps the request in a RequestCall. Params come as a whole
 * map or one pair at a time, and files keep the order they were added in.
 */
package com.qihoo.esv.sdk.huawei.http.builder;

import com.qihoo.esv.sdk.huawei.http.request.PostFormRequest;
import com.qihoo.esv.sdk.huawei.http.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * POST with form fields: form-urlencoded, or multipart/form-data once a file is added.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> implements HasParamsable {
    /**
     * Never null, so PostFormRequest gets an empty list, and so a url-encoded form, when no file
     * is added.
     */
    private final List<FileInput> files = new ArrayList<FileInput>();

    @Override
    public RequestCall build() {
        return new PostFormRequest(url, tag, params, headers, files, id).build();
    }

    /**
     * name is the part's form key; filename is the name sent for the part and the one its content
     * type is guessed from.
     */
    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    @Override
    public PostFormBuilder params(Map<String, String> params) {
        // Replaces any params added before; later addParams calls put into this same map.
        this.params = params;
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val) {
        if (this.params == null) {
            // A LinkedHashMap keeps the pairs in the body in the order added; a repeated key
            // overwrites its earlier value.
            params = new LinkedHashMap<String, String>();
        }
        params.put(key, val);
        return this;
    }

    public static class FileInput {
        public final String key;
        public final String filename;
        public final File file;

        public FileInput(String key, String filename, File file) {
            this.key = key;
            this.filename = filename;
            this.file = file;
        }
    }
}
