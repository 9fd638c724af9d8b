// Stand-in for com.zhy.http.okhttp.builder.GetBuilder (okhttputils library): only the members this app calls.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Builds a GET request; the parameters are appended to the url's query.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        try {
            HttpUrl httpUrl = HttpUrl.get(url);
            if (!params.isEmpty()) {
                HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
                httpUrl = urlBuilder.build();
            }
            Request request = new Request.Builder()
                    .url(httpUrl)
                    .headers(buildHeaders())
                    .tag(tag)
                    .get()
                    .build();
            return new RequestCall(request, null);
        } catch (RuntimeException e) {
            // A missing or malformed url reaches the callback's onError when the call is executed.
            return new RequestCall(null, e);
        }
    }
}
