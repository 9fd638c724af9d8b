// Stand-in for com.zhy.http.okhttp.builder.OkHttpRequestBuilder (okhttputils library): the part the GET and POST builders share.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * Collects the url, tag, headers and parameters of a request. Every setter returns the builder
 * itself, typed as the concrete builder, so calls can be chained in any order. Entries with a
 * null name or value are left out.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected Object tag;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    /**
     * A tag for {@code OkHttpUtils.getInstance().cancelTag(tag)}.
     */
    public T tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public T headers(Map<String, String> headers) {
        putAll(this.headers, headers);
        return self();
    }

    public T addHeader(String name, String value) {
        put(headers, name, value);
        return self();
    }

    public T params(Map<String, String> params) {
        putAll(this.params, params);
        return self();
    }

    public T addParams(String name, String value) {
        put(params, name, value);
        return self();
    }

    public abstract RequestCall build();

    protected Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    private static void putAll(Map<String, String> target, Map<String, String> source) {
        if (source != null) {
            for (Map.Entry<String, String> entry : source.entrySet()) {
                put(target, entry.getKey(), entry.getValue());
            }
        }
    }

    private static void put(Map<String, String> target, String name, String value) {
        if (name != null && value != null) {
            target.put(name, value);
        }
    }
}
