// Stand-in for com.zhy.http.okhttp.builder.PostFormBuilder (okhttputils library): only the members this app calls.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds a POST request: a url-encoded form of the parameters, or a multipart form of the
 * parameters and files once a file is added.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private final List<FilePart> files = new ArrayList<>();

    /**
     * Adds a file as the form field {@code name}, sent with the file name {@code filename}.
     * A null file is left out.
     */
    public PostFormBuilder addFile(String name, String filename, File file) {
        if (name != null && file != null) {
            files.add(new FilePart(name, filename, file));
        }
        return this;
    }

    /**
     * Adds each file of the map (file name → file) under the form field {@code name}.
     */
    public PostFormBuilder files(String name, Map<String, File> files) {
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                addFile(name, entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    @Override
    public RequestCall build() {
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .headers(buildHeaders())
                    .tag(tag)
                    .post(files.isEmpty() ? formBody() : multipartBody())
                    .build();
            return new RequestCall(request, null);
        } catch (RuntimeException e) {
            // A missing or malformed url reaches the callback's onError when the call is executed.
            return new RequestCall(null, e);
        }
    }

    private RequestBody formBody() {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    private RequestBody multipartBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (FilePart part : files) {
            String type = part.filename != null ? URLConnection.guessContentTypeFromName(part.filename) : null;
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            builder.addFormDataPart(part.name, part.filename, RequestBody.create(mediaType, part.file));
        }
        return builder.build();
    }

    private static class FilePart {
        final String name;
        final String filename;
        final File file;

        FilePart(String name, String filename, File file) {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }
    }
}
